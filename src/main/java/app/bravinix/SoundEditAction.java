/*
 * Records an export with the ad manager's gate for the stored parameter. Kind 1 passes true as the
 * second argument; every other kind, including 2, 3 and any unlisted value, passes false.
 */
package app.bravinix;

import ads.AdManager;

public final class SoundEditAction {
    public final int kind;
    public final long parameter;

    public SoundEditAction(int kind, long parameter) {
        this.kind = kind;
        this.parameter = parameter;
    }

    public void apply() {
        long j = this.parameter;
        switch (kind) {
            case 1:
                AdManager.getInstance().gate.recordExport(j, true);
                break;
            case 2:
                AdManager.getInstance().gate.recordExport(j, false);
                break;
            case 3:
                AdManager.getInstance().gate.recordExport(j, false);
                break;
            default:
                AdManager.getInstance().gate.recordExport(j, false);
                break;
        }
    }
}
