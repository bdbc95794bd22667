// Cut from app/importaudio/ImportClickListener.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
                if (sdkInt >= 33 || sdkInt >= 30 && androidx.window.layout.a_2.b() >= 2 || importAudioActivity.getPackageManager()
                        .resolveActivity(new Intent("androidx.activity.result.contract.action.PICK_IMAGES"),
                        1114112) != null || importAudioActivity.getPackageManager()
                        .resolveActivity(new Intent("com.google.android.gms.provider.action.PICK_IMAGES"), 1114112)
                        != null) {

