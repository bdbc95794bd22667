/*
 * Fragment that returns a caller-supplied dialog, or else an empty AlertDialog it builds once and
 * keeps, and passes cancel events on to an optional listener.
 */
package app.verify;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.q_2;

import checks.NullChecks;

public class ErrorDialogFragment extends q_2
{
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;
    public AlertDialog alertDialog;
    @Override
    public final Dialog S(){
         Dialog v=this.dialog;
         // With no dialog set, f0 is cleared and the AlertDialog built on the first call is reused
         // on later calls.
         if(v==null){
           this.f0=false;
           if(this.alertDialog==null){
             Context context=this.f();
             // The context is checked for null before the builder gets it.
             NullChecks.checkNotNull(context);
             this.alertDialog=new AlertDialog.Builder(context).create();
           }
           v=this.alertDialog;
         }
        return v;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener cancelListener = this.cancelListener;
        // A cancel with no listener set is ignored.
        if(cancelListener != null){
          cancelListener.onCancel(dialogInterface);
        }
    }

}
