// Cut from app/listeners/DialogClickListener.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
            case 0:
                // Cancelling the SslErrorHandler refuses the load over the certificate error. The
                // refusal is logged, PaymentResult.current is replaced, and the activity is
                // finished.
                HandlerCallback callback = (HandlerCallback) target;
                ((SslErrorHandler) callback.sslHandler).cancel();
                AudioFileUtils.logEvent(((com.alipay.sdk.widget.d_2) callback.container).g, "net", "SSLDenied", "2");
                PaymentResult.current = PaymentResult.create();
                ((Activity) callback.activity).finish();
                break;

