// Cut from app/importaudio/MultiClickListener.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
            return;

            case 1:

                // Nothing happens when the picker item's d is null.
                ea.i_2 item = ((da.g_2) target).d;
                if (item != null) {
                    fa.e_2 pickerData = (fa.e_2) owner;

                    Intent intent = new Intent(item.d(), MediaDetailsActivity.class);
                    String extraKey = fa.e_2.class.getSimpleName();
                    //REMOVE THE SELECTED DATA.
                    pickerData.f.clear();
                    intent.putExtra(extraKey, pickerData);
                    intent.putExtra("EXTRA_FILE_TYPE", item.f0);
                    intent.putExtra("EXTRA_IMAGE_FILE_SIZE", item.g0);
                    intent.putExtra("EXTRA__VIDEO_FILE_SIZE", item.h0);
                    ComponentActivity hostActivity = item.d();
                    if (hostActivity != null) {
                        // 235 is the request code that comes back with the result to hostActivity.
                        hostActivity.startActivityForResult(intent, 235);
                    }

                }

