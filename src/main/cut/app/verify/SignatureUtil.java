// Cut from app/verify/SignatureUtil.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
import android.content.pm.SigningInfo;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import util.Throw;
import androidx.lifecycle.u0_2;
import androidx.lifecycle.w0_2;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;
import com.midatia.core.BackgroundTask;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executors;

import arrays.ArrayChecks;
import bytes.ByteData;
import collect.CertificateSet;
import collect.ListCursor;
import collect.SignatureHistory;
import compat.LayoutParamsCompat;
import executor.ExecutorWrapper;
import extras.ViewModelExtras;
import factory.Instantiator;
import helpers.Utils;
import hex.HexDigits;
import hooks.WindowFlagApplier;
import keys.KeyType;
import log.Logger;
import media.ViewModelCreator;
import objects.Provider;
import objects.ReusablePool;
import reflect.ClassInfo;
import reflect.ViewModelKey;
import report.ReportInput;
import rpc.AnimatorState;
import rpcmodel.ApdidResult;
import text.TextCharsets;
import window.ViewModelFactory;
import window.WindowConfig;


    public static SignatureUtil extrasKeyInstance;
    public static SignatureUtil defaultInstance;
    public static SignatureUtil concurrentMapInstance;
    public static SignatureUtil treeSetInstance;
    public static AnimatorState reportService;

    /**
     * Sends the report on a background thread and blocks the caller while it polls the shared
     * result, so it must not run on the main thread.
     */
    public static ApdidResult sendDataReport(ReportInput apdidParam) throws InterruptedException{
      DataReportRequest request2 = new DataReportRequest();
      request2.os = (String)apdidParam.os;
        request2.rpcVersion = (String)apdidParam.rpcVersion;
        request2.bizType = "1";
        request2.bizData = new HashMap<String,String>();
        request2.bizData.put("apdid", (String)apdidParam.apdid);
        request2.bizData.put("apdidToken", (String)apdidParam.apdidToken);
        request2.bizData.put("umidToken", (String)apdidParam.umidToken);
        request2.bizData.put("dynamicKey", (String)apdidParam.dynamicKey);
        request2.deviceData = (Map<String,String>)apdidParam.deviceData;
        AnimatorState state = reportService;
      if (state.service != null) {

        // Cleared before the thread starts so the poll below ends only on a result delivered for
        // this request, or on timeout.
        AnimatorState.result = null;
          Thread thread = new Thread(new BackgroundTask(state,12,request2));
        thread.start();
        // wait up to 300 seconds for the background report to deliver a result
        int  n = 300000;
        while((AnimatorState.result == null) && ( n >= 0)){
          Thread.sleep(50);
          n -= 50;
        }
      }
      // A null result, from timeout or no reply, makes the whole method return null rather than a
      // failed ApdidResult.
      DataReportResult result = AnimatorState.result;
      ApdidResult apdidResult = new ApdidResult();
      apdidResult.success = false;
      apdidResult.resultCode = "";
      apdidResult.apseDegrade = "";
      if (result == null) {
        apdidResult = null;

      }else{
          apdidResult.success = result.success;
        apdidResult.resultCode = result.resultCode;
        Map<String, String> resultData = result.resultData;
        if (resultData == null) {
        }else{

          apdidResult.apdid = (String) resultData.get("apdid");
          apdidResult.apdidToken = (String)resultData.get("apdidToken");
          apdidResult.dynamicKey = (String)resultData.get("dynamicKey");
          apdidResult.timeInterval = (String)resultData.get("timeInterval");
          apdidResult.webrtcUrl = (String)resultData.get("webrtcUrl");
          apdidResult.reserved = "";
            // Only the first and third characters are read. For example "1,0" gives primary "1"
            // and secondary "0", and a two-character value sets only the primary.
            String s6 = resultData.get("drmSwitch");
          if (Utils.hasText(s6)) {
            if (s6.length() > 0) {
              apdidResult.drmSwitchPrimary = ""+s6.charAt(0);
            }

            if (s6.length() >= 3) {
              apdidResult.drmSwitchSecondary = ""+s6.charAt(2);
            }
           }

              // apseDegrade stays "" unless the key is present, so a missing key never leaves it
              // null.
              if (resultData.containsKey("apse_degrade")) {
                  apdidResult.apseDegrade = resultData.get("apse_degrade");

              }
        }
      }


      return apdidResult;
    }

    /**
     * Returns null instead of throwing on odd length. An empty string yields an empty ByteData.
     */
    public static ByteData hexToBytes(String text){
        String errorMsg;
        if (text.length() % 2 == 0){
            byte[] hexBytes = new byte[text.length() / 2];
            for (int i = 0; i < hexBytes.length; i++) {
                // High digit first: digit values 4 and 15 give (4 << 4) + 15 = 79.
                hexBytes[i] = (byte) ((HexDigits.digitValue(text.charAt(i * 2)) << 4)
                    + HexDigits.digitValue(text.charAt(i * 2 + 1)));
            }
            return new ByteData(hexBytes);
        }
        errorMsg = "Unexpected hex string: "+text;
        Throw.illegalState(errorMsg);
        return null;
    }

    public static ByteData stringToBytes(String s) {
        // Forces a NullPointerException on null input before encoding.
        s.getClass();
        byte[] byteArray = s.getBytes(TextCharsets.DEFAULT);
        byteArray.getClass();
        ByteData byteString = new ByteData(byteArray);
        // Keeps the source string alongside the encoded bytes.
        byteString.text = s;
        return byteString;

    }

    /**
     * Returns false for null packageInfo. The two store packages get the full certificate set only
     * when their flags pass the mask test, and otherwise are checked against release certificates
     * only. Every other package is checked against the full set.
     */
    public static final boolean isGoogleSigned(PackageInfo packageInfo){
        boolean isWithinFile = false;
        if (packageInfo != null) {
            if ("com.android.vending".equals(packageInfo.packageName) || "com.google.android.gms".equals(packageInfo.packageName)) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo != null && (129 & applicationInfo.flags) != 0) {
                    isWithinFile = true;
                }
            } else {
                isWithinFile = true;
            }

            try {
                CertificateSet certificateSetForKey = isWithinFile ? KnownCertificates.allCertificates : KnownCertificates.releaseCertificates;
                SignatureHistory signatureHistory;
                int i = Build.VERSION.SDK_INT;
                List immutableList;
                // Before API 28 only a package with exactly one signature is accepted. None or
                // several lead to an empty history and the fallback below.
                if (i < 28) {
                    Signature[] signatures = packageInfo.signatures;
                    byte[] signature;
                    if (signatures == null || signatures.length != 1) {
                        signature = null;
                    } else {
                        signature = signatures[0].toByteArray();
                    }

                    if (signature != null) {
                        ListCursor b2 = CertificateSet.emptyCursor;
                        Object[] objects = {signature};
                        ArrayChecks.checkElementsNotNull(1, objects);
                        signatureHistory = new SignatureHistory(1, objects);
                    } else {
                        ListCursor b2 = CertificateSet.emptyCursor;
                        signatureHistory = SignatureHistory.empty;
                    }
                } else {
                    if (i < 28) {
                        throw new IllegalStateException();
                    }
                    SigningInfo signingInfo = packageInfo.signingInfo;
                    // Multiple signers give an empty history. A single signer contributes every
                    // certificate in its rotation history, so a match on a past certificate also
                    // counts.
                    if (signingInfo != null && !signingInfo.hasMultipleSigners()) {
                        Signature[] signingCertificateHistory = signingInfo.getSigningCertificateHistory();
                        if (signingCertificateHistory != null) {
                            ListCursor b2 = CertificateSet.emptyCursor;
                            Object[] certificates = new Object[4];
                            Signature[] history = signingInfo.getSigningCertificateHistory();
                            int historyLength = history.length;
                            int count = 0;

                            for (int index = 0; index < historyLength; ++index) {
                                Signature signature1 = history[index];
                                byte[] certBytes = signature1.toByteArray();
                                certBytes.getClass();
                                int len1 = certificates.length,len2 = count + 1;
                                if (len2 < 0) {
                                    throw new IllegalArgumentException("cannot store more than Integer.MAX_VALUE elements");
                                } else {
                                    // grow the backing array by half when it is full
                                    if (len2 > len1) {
                                        // Grows by half plus one, so 4 becomes 7, then 11.
                                        int capacity = ((len1 >> 1) + len1)+1;

                                        // Reached only when growing by half is not enough; rounds
                                        // up to a power of two.
                                        if (capacity < len2) {
                                            capacity = Integer.highestOneBit(len2 - 1);
                                            capacity += capacity;
                                        }

                                        // An int overflow in the growth step is clamped to
                                        // Integer.MAX_VALUE.
                                        if (capacity < 0) {
                                            capacity = Integer.MAX_VALUE;
                                        }

                                        len1 = capacity;
                                        if (capacity > certificates.length) {
                                            certificates = Arrays.copyOf(certificates, capacity);
                                        }
                                    }
                                }

                                certificates[count++] = certBytes;
                            }

                            if (count == 0) {
                                signatureHistory = SignatureHistory.empty;
                            } else {

                                signatureHistory = new SignatureHistory(count, certificates);
                            }
                        } else {
                            ListCursor b2 = CertificateSet.emptyCursor;
                            signatureHistory = SignatureHistory.empty;
                        }
                    } else {
                        ListCursor b2 = CertificateSet.emptyCursor;
                        signatureHistory = SignatureHistory.empty;
                    }
                }

                // Thrown here so the IllegalArgumentException fallback below also handles an empty
                // history.
                if (signatureHistory.isEmpty()) {
                    throw new IllegalArgumentException("Unable to obtain package certificate history.");
                } else {
                    immutableList = signatureHistory.asList();
                    int listSize = immutableList.size();

                    nextCertificate:
                    for (int index = 0; index < listSize; index++) {
                        byte[] candidate = (byte[]) immutableList.get(index);
                        ListCursor cursor = certificateSetForKey.listIterator(0);

                        while (true) {
                            if (!cursor.hasNext()) {
                                continue nextCertificate;
                            }
                            // Certificates are compared by content, not identity, and the first
                            // match anywhere returns true.
                            if (Arrays.equals(candidate, (byte[]) cursor.next())) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            } catch (IllegalArgumentException ex) {
                Log.i("GoogleSignatureVerifier", "package info is not set correctly");
                // The fallback only looks at packageInfo.signatures. It checks against every known
                // certificate when the full set applied, else only the first one.
                Object signature = isWithinFile ? matchSignature(packageInfo, KnownCertificates.certificates) : matchSignature(packageInfo, KnownCertificates.certificates[0]);
                return (signature == null ? false : true);
            }
        }


       return false;
    }

    /**
     * Returns the matching candidate, or null when the package has no signatures, more than one,
     * or no candidate equals it.
     */
    public static GoogleCertificate matchSignature(PackageInfo packageInfo, GoogleCertificate... candidates) {
        Signature[] signatures = packageInfo.signatures;
        if (signatures == null) {
            return null;
        } else if (signatures.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        } else {
            GoogleCertificate packageCertificate = new GoogleCertificateHolder(packageInfo.signatures[0].toByteArray());

            for(int index = 0; index < candidates.length; ++index) {
                if (candidates[index].equals(packageCertificate)) {
                    return candidates[index];
                }
            }

            return null;
        }

    }


    @Override
    public u0_2 a(Class tClass) {
        return Utils.viewModelFor(tClass);
    }


    }

    @Override
    public void setRetrieverSource(MediaMetadataRetriever mediaMetadataRetriever, Object mediaFile) {
        // mediaFile must be a ParcelFileDescriptor, otherwise this throws ClassCastException.
        mediaMetadataRetriever.setDataSource(((ParcelFileDescriptor) mediaFile).getFileDescriptor());

    @Override
    public Object get() {
        // Every call creates a new single-thread executor, and nothing here shuts it down.
        return new ExecutorWrapper(Executors.newSingleThreadExecutor());
    }

    @Override
    public void applyWindowFlags(ViewGroup.LayoutParams  view, WindowConfig config) {
        WindowManager.LayoutParams layoutParams = null;
        // Does nothing unless the params are window params and a config is given.
        if ((view instanceof WindowManager.LayoutParams) && (config != null)) {
            layoutParams = (WindowManager.LayoutParams) view;
            // Copies the host activity's cutout mode onto these params. This is skipped when the
            // host has no activity.
            if (Build.VERSION.SDK_INT >= 28) {
                Activity activity = config.host.activity;
                if (activity != null) {
                    LayoutParamsCompat.setCutoutMode(layoutParams,activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
                }
            }
            // 是否强制覆盖状态栏
            if ((config.flags & 8) != 0) {
                Logger.log(1, "WindowManagerProxy", "applyHelper  >>>  覆盖状态栏");
                if (Build.VERSION.SDK_INT >= 28) {
                    int gravity = config.gravity();
                    // Short-edges mode is applied only for gravity 48 or 80, and only when bit 8
                    // is set.
                    if (gravity == 48 || gravity == 80) {
                        LayoutParamsCompat.applyShortEdges(layoutParams);
                    }
                }
            }
            // These bits are ORed in on every call, independent of config.flags, and existing
            // flags are never cleared.
            layoutParams.flags = (layoutParams.flags | 0x2000300);
        }

    }


    @Override
    public u0_2 i(ViewModelKey key,ViewModelExtras extras){
        Class aClass = key.javaClass;
        // Throws NullPointerException if the key has no class. The extras go no further, because u
        // delegates to a without them.
        aClass.getClass();
        return u(aClass,extras);
    }



    @Override
    public Object createInstance(){
        // Each call returns a new, empty instance.
        switch (this.kind){
            case 20: //java/util/concurrent/ConcurrentSkipListMap
            {
                return new ConcurrentSkipListMap<>();
            }
            case 19: //java/util/TreeSet
            {
                return new TreeSet<>();
            }
            default:
                return new ReusablePool(true);
        }
    }

    @Override
    public String toString() {
        // The hash is printed in lowercase hex without padding, e.g. 255 gives "ff". A negative
        // hash keeps a leading minus sign.
        switch (this.kind) {
            case 2:
                int hashValue = hashCode();
                Utils.checkRadix(16);
                String hexHash = Integer.toString(hashValue, 16);
                hexHash.getClass();
                return "CreationExtras.Key@" + hexHash + "<" + ClassInfo.of(KeyType.class).simpleName() + '>';

            default:
                return super.toString();
        }
    }

    @Override
    public u0_2 u(Class aClass,ViewModelExtras extras){
        return a(aClass);
    }



