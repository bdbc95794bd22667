/*
 * Binder-backed certificate record: subclasses supply the raw certificate bytes, and the class
 * answers two remote transactions and defines equality by those bytes. The constructor accepts
 * only 25-byte arrays and stores Arrays.hashCode of them as certHash, which hashCode returns and
 * transaction 2 sends. Transaction 1 wraps getCertBytes in a BinderWrapper and writes it as a
 * strong binder. equals compares certHash first and compares the full bytes only when the hashes
 * match.
 */
package app.verify;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import app.ipc.BinderStub;
import collect.ParcelHelper;
import wrapper.BinderWrapper;

public abstract class GoogleCertificate extends BinderStub implements IInterface
{
    /**
     * Taken from the constructor argument, not from getCertBytes, so hashCode and equals line up
     * only while both hold the same bytes.
     */
    public final int certHash;

    public GoogleCertificate(byte[] certBytes) {
        super("com.google.android.gms.common.internal.ICertData");
        // Any other length, 24 or 26 for example, throws IllegalArgumentException.
        if (certBytes.length != 25) {
            throw new IllegalArgumentException();
        } else {
            this.certHash = Arrays.hashCode(certBytes);
        }
    }

    public static byte[] toIso88591Bytes(String isoStr) {

        // Every Java platform must support ISO-8859-1, so the catch only rethrows as
        // AssertionError.
        try {
            return isoStr.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            throw new AssertionError(unsupportedEncodingException);
        }
    }

    @Override
    public final boolean handleTransaction(int opCode, Parcel from, Parcel reply) {
        // Returns true only for op codes 1 and 2, and false for any other code.
        boolean isTrans = false;
        byte[] certBytes;
        switch (opCode) {
            case 1:
                certBytes =this.getCertBytes();
                BinderWrapper iObjectWrapper = new BinderWrapper(certBytes);
                // The no-exception header goes before the payload, so the reader can check for an
                // exception first.
                reply.writeNoException();
                int parcelFlag = ParcelHelper.marker;
                reply.writeStrongBinder(iObjectWrapper);
                isTrans = true;
                break;
            case 2:
                reply.writeNoException();
                reply.writeInt(this.certHash);
                isTrans = true;
            default:
                break;
        }

        return isTrans;
    }

    public abstract byte[] getCertBytes();
    @Override
    public final boolean equals(Object object) {

        boolean isEquals;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            if(object instanceof GoogleCertificate==false){
                return false;
            }else{
                GoogleCertificate certificate = (GoogleCertificate)object;
                // A hash mismatch rejects early, but equal hashes still need the byte comparison
                // because different arrays can share a hash.
                if(certificate.certHash != certHash){
                    return false;
                }else{
                    byte[] certBytes1 =certificate.getCertBytes();
                    BinderWrapper iObjectWrapper = new BinderWrapper(certBytes1);
                    certBytes1 =(byte[])(BinderWrapper.unwrap(iObjectWrapper));
                    byte[] certBytes2 =getCertBytes();
                    isEquals =Arrays.equals(certBytes2,certBytes1);
                    return isEquals;
                }
            }
        } catch (RemoteException remoteException) {
            // A RemoteException is logged and counted as not equal.
            Log.e("GoogleCertificates","Failed to get Google certificates from remote",remoteException);
            return false;
        }
    }

    public final int hashCode(){
       return certHash; 
    }

}
