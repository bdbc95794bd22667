// Cut from app/automation/AutomationCurve.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.

import androidx.lifecycle.i_2;

import app.curve.CustomCurve;
import app.db.field.FieldInfo;
import app.widget.EZSeekBar;

    public AutomationCurve(app.db.table.ClickListener2 table, app.db.query.ClickListener builder, app.db.dialect.ClickListener dialect) {
      this(2);
      this.slots = new i_2[4];
      this.source = table;
      this.points = builder;
      FieldInfo keyField = table.keyField;
      this.slopes = dialect;
   }

    /**
     * source is the volume/pan info, index the delay filter slot, points the container, slopes the
     * settings view, and slots the seek bar whose owner is cast to MTTrackControl.
     */
    public AutomationCurve(EZSeekBar seekBar, RMVolPanInfo volPanInfo, int filterIndex, FrameLayout container, RMDelaySettingView settingView) {


      ((i_2[])this.slots)[this.index++] = clause;
   }

    @Override
    public void applyDelayFilter(RMDelayFilterInfo info) {
      // Changes apply only while a project is open; otherwise the call does nothing.
      if (EZAudioCutMTAPP.instance.mainEngine.getCurrentProject() != null) {
         ((RMVolPanInfo)this.source).setDelayParm(this.index, info);
         ((MTTrackControl)((EZSeekBar)this.slots).owner).notifyEffectSettingChanged();
         ((MTTrackControl)((EZSeekBar)this.slots).owner).filterView.updatePowerState();
      }
   }

    /**
     * Integral of a piecewise-linear curve: points holds ascending positions, source the values at
     * them, slopes the running integral up to each position. Inputs at or below 0 give 0, and
     * inputs at or above 1 give 1. Between those, a position must exist below the input and one at
     * or above it.
     */
    public double interpolate(double position) {
      if (position <= 0.0D) {
         return 0.0D;
      } else if (position >= 1.0D) {
         return 1.0D;
      } else {
         int found = Arrays.binarySearch((double[])this.points, position);
         // A miss yields the insertion point, which is the first position above the input.
         if (found < 0) {
            found = -found - 1;
         }

         float[] periods = (float[])this.source;
         float upperValue = periods[found];
         int lower = found - 1;
         float lowerValue = periods[lower];
         double[] positions = (double[])this.points;
         double upperPos = positions[found];
         double lowerPos = positions[lower];
         double slope = (upperValue - lowerValue) / (upperPos - lowerPos);
         // Area under the line from lowerPos to position, added to the total so far. For example,
         // positions 0 and 1 with values 1 and 3 and slopes[0] = 0: input 0.5 gives 0.25 + 0.5 =
         // 0.75.
         return (position * position - lowerPos * lowerPos) * slope / 2.0D + ((position - lowerPos) * (lowerValue - slope * lowerPos) + ((double[])this.slopes)[lower]);
      }
   }

   public List loadItems() throws SQLException {
      app.db.query.ClickListener builder = (app.db.query.ClickListener)this.points;
      return builder.dao.query(builder.prepare(true));
   }

    /**
     * Adds one position/period pair at its sorted slot, and positions after the slot move up by
     * one. slopes is replaced by a zeroed array of the new length.
     */
    public void insertPoint(double position, float period) {
      int length = ((float[])this.source).length + 1;
      int slot = Arrays.binarySearch((double[])this.points, position);
      if (slot < 0) {
         slot = -slot - 1;
      }

      this.points = Arrays.copyOf((double[])this.points, length);
      this.source = Arrays.copyOf((float[])this.source, length);
      this.slopes = new double[length];
      System.arraycopy(this.points, slot, this.points, slot + 1, length - slot - 1);
      System.arraycopy(this.source, slot, this.source, slot + 1, length - slot - 1);
      ((double[])this.points)[slot] = position;
      ((float[])this.source)[slot] = period;

   @Override
   public String toString() {
      String text;
      switch(this.kind) {
      case 2:
         // Only the most recently added clause is shown.
         if (this.index == 0) {
            text = "empty where clause";
         } else {
            text = "where clause: " + ((i_2[])this.slots)[this.index - 1];
         }
         break;

      case 3:
         text = "pos =" + Arrays.toString((double[])this.points) + " period=" + Arrays.toString((float[])this.source);
         break;

      default:
         text = super.toString();
      }

      return text;
   }

   /**
    * Waveform at the curve integral plus phase, picked by index: 1 square, 2 triangle, 3 rising
    * saw, 4 falling saw, 5 cosine, 6 two bumps per cycle, 7 custom curve, others sine.
    */
   public double shapeValue(double position, double phase) {
      double value = this.interpolate(position) + phase;
      double shape;
      switch(this.index) {
      case 1:
         // +1 for the first half of each cycle, -1 for the second.
         return Math.signum(0.5D - value % 1.0D);

      case 2:
         // After the final 1 - shape, value 0 gives 0, value 0.25 gives 1, and value 0.75 gives
         // -1.
         shape = Math.abs((value * 4.0D + 1.0D) % 4.0D - 2.0D);
         break;

      case 3:
         return (value * 2.0D + 1.0D) % 2.0D - 1.0D;

      case 4:
         // After 1 - shape, value 0 gives 0 and 0.25 gives -0.5; just past 0.5 it jumps to 1.
         shape = (value * 2.0D + 1.0D) % 2.0D;
         break;

      case 5:
         return Math.cos(value * 6.283185307179586D);

      case 6: {
         double folded = 1.0D - Math.abs(value * 4.0D % 4.0D - 2.0D);
         shape = folded * folded;
         break;
      }

      case 7:
         // The custom curve sees only the fractional part of value.
         return ((CustomCurve)this.slots).valueAt(value % 1.0D);

      default:
         // 6.283185307179586 is 2π, so there is one cycle per unit of value.
         return Math.sin(6.283185307179586D * value);
      }

      return 1.0D - shape;
   }


