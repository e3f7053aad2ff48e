/*
 * Fills SetFragment's radio group, four theme buttons and two SwitchButton fields from the
 * inflated layout by id, and nulls them all on unbind. It installs no listeners; SetFragment
 * registers its own in onViewCreated.
 */
package cn.solnero.androidpdfxunjie.ui.fragments;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.widget.SwitchButton;

import butterknife.internal.Utils;

public class SetFragment_ViewBinding implements Unbinder {

    private SetFragment target;

    /**
     * Each lookup throws if its id is missing from the layout or the view has a different type, so
     * the layout must provide all seven views.
     */
    public SetFragment_ViewBinding(SetFragment target, View source) {
        this.target = target;
        target.changeSkin = Utils.findRequiredViewAsType(source, R.id.change_skin, "field 'changeSkin'", RadioGroup.class);
        target.theme1 = Utils.findRequiredViewAsType(source, R.id.theme_1, "field 'theme1'", RadioButton.class);
        target.theme2 = Utils.findRequiredViewAsType(source, R.id.theme_2, "field 'theme2'", RadioButton.class);
        target.theme3 = Utils.findRequiredViewAsType(source, R.id.theme_3, "field 'theme3'", RadioButton.class);
        target.theme4 = Utils.findRequiredViewAsType(source, R.id.theme_4, "field 'theme4'", RadioButton.class);
        target.mVolumeButton = Utils.findRequiredViewAsType(source, R.id.volume_button, "field 'mVolumeButton'", SwitchButton.class);
        target.mRecordPosition = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'mRecordPosition'", SwitchButton.class);
    }

    @Override
    public void unbind() {
        SetFragment target = this.target;
        // Clearing target first makes a repeated unbind throw instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.changeSkin = null;
        target.theme1 = null;
        target.theme2 = null;
        target.theme3 = null;
        target.theme4 = null;
        target.mVolumeButton = null;
        target.mRecordPosition = null;
    }
}
