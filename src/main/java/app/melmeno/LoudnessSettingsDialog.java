package app.melmeno;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;
import java.util.List;

/// Modal loudness settings that allows choosing target LUFS, peak, and range values.
public final class LoudnessSettingsDialog extends Dialog {
  /**
   * Indexes and value arrays must be set before addContentView runs; a null value array throws
   * here. An index with no matching entry gets no star.
   */
  public int lufsIndex;
  public double[] lufsValues;
  public String[] lufsLabels;

  public int peakIndex;
  public double[] peakValues;
  public String[] peakLabels;

  public int rangeIndex;
  public double[] rangeValues;
  public String[] rangeLabels;

  public Button okButton;
  public ImageButton closeButton;
  public Spinner lufsSpinner;
  public Spinner peakSpinner;
  public Spinner rangeSpinner;

  /// Creates the loudness settings dialog.
  ///
  /// @param context activity or dialog context used for layout inflation
  /// and spinner adapters.
  public LoudnessSettingsDialog(Context context, int theme) {
    super(context, theme);
  }

  @Override
  public void addContentView(View view, ViewGroup.LayoutParams params) {
    // Indexes and arrays are read once into locals, and the labels, stars and initial spinner
    // selections all use these copies.
    final int lufsIndex1 = lufsIndex;
    final int peakIndex1 = peakIndex;
    final double[] peakValues1 = peakValues;
    final int rangeIndex1 = rangeIndex;
    final double[] rangeValues1 = rangeValues;

    super.addContentView(view, params);

    final double[] lufsValues1 = lufsValues;

    // Label every value; the currently selected one gets a star marker
    lufsLabels = new String[lufsValues1.length];
    for (int i = 0; i < lufsLabels.length; i++) {
      lufsLabels[i] = " " + String.format("%.00f", lufsValues1[i]);
      if (lufsIndex1 == i) {
        lufsLabels[i] = lufsLabels[i] + " \u22c6";
      }
    }

    peakLabels = new String[peakValues1.length];
    for (int i = 0; i < peakLabels.length; i++) {
      peakLabels[i] = " " + String.format("%.00f", peakValues1[i]);
      if (peakIndex1 == i) {
        peakLabels[i] = peakLabels[i] + " \u22c6";
      }
    }

    rangeLabels = new String[rangeValues1.length];
    for (int i = 0; i < rangeLabels.length; i++) {
      rangeLabels[i] = " " + String.format("%.00f", rangeValues1[i]);
      if (rangeIndex1 == i) {
        rangeLabels[i] = rangeLabels[i] + " \u22c6";
      }
    }

    // Views are looked up only after super.addContentView, because before that they are not in the
    // dialog's content.
    okButton = findViewById(R.id.okBtnID);
    closeButton = findViewById(R.id.closeID);

    lufsSpinner = findViewById(R.id.spinnerlufsID);
    peakSpinner = findViewById(R.id.spinnerPeakDBID);
    rangeSpinner = findViewById(R.id.spinnerLoundRangeID);

    List<String> lufsList = new ArrayList<>();
    for (String s : lufsLabels) {
      lufsList.add(s + " LUFS");
    }
    // Creating adapter for spinner
    ArrayAdapter lufsdataAdapter =
        new LoudnessSpinnerAdapter(this, getContext(), lufsLabels, 0);

    // Drop down layout style - list view with radio button
    lufsdataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    // attaching data adapter to spinner
    lufsSpinner.setAdapter(lufsdataAdapter);
    // The selection index is the same one that received the star, so the spinner opens on the
    // marked entry.
    lufsSpinner.setSelection(lufsIndex1);

    lufsSpinner.setOnItemSelectedListener(new ItemSelectionListener(0));

    // Creating adapter for spinner
    ArrayAdapter peakDataAdapter =
        new LoudnessSpinnerAdapter(this, getContext(), peakLabels, 1);

    // Drop down layout style - list view with radio button
    peakDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    // attaching data adapter to spinner
    peakSpinner.setAdapter(peakDataAdapter);
    peakSpinner.setSelection(peakIndex1);

    peakSpinner.setOnItemSelectedListener(new ItemSelectionListener(1));

    // Creating adapter for spinner
    ArrayAdapter rangeDataAdapter =
        new LoudnessSpinnerAdapter(this, getContext(), rangeLabels, 2);

    // Drop down layout style - list view with radio button
    rangeDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    // attaching data adapter to spinner
    rangeSpinner.setAdapter(rangeDataAdapter);
    rangeSpinner.setSelection(rangeIndex1);

    rangeSpinner.setOnItemSelectedListener(new ItemSelectionListener(2));
  }
 }
