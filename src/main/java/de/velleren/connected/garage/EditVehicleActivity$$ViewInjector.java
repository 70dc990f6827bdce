/*
 * Binds the views of an EditVehicleActivity layout to the activity's fields and wires its click
 * targets to activity methods, using ButterKnife's Finder. inject must run after the layout is set
 * and before the fields are read; reset clears the same fields afterwards. The base class injector
 * handles its own bindings first in both directions, so this class only adds what
 * EditVehicleActivity declares.
 */
package de.velleren.connected.garage;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;
import de.velleren.connected.utils.ToolbarExtraView;

public class EditVehicleActivity$$ViewInjector<T extends EditVehicleActivity> extends BaseActivity$$ViewInjector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The base binding runs first, so fields declared higher up are set before any of the
        // subclass lookups below can fail.
        super.inject(finder, target, source);

        View view;
        // findRequiredView fails when source has no view with this id, and the quoted description
        // names the field or method in that failure; each cast assumes the layout uses that widget
        // type.
        view = finder.findRequiredView(source, R.id.edit_car_propic, "field 'editCarImage'");
        target.editCarImage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.edit_car_change_name, "field 'changeName'");
        target.changeName = (EditText) view;
        view = finder.findRequiredView(source, R.id.edit_car_change_number, "field 'changePlateNumbers'");
        target.changePlateNumbers = (EditText) view;
        view = finder.findRequiredView(source, R.id.edit_car_left_column, "field 'editCarLeftColumn'");
        target.editCarLeftColumn = (TextView) view;
        view = finder.findRequiredView(source, R.id.edit_car_right_column, "field 'editCarRightColumn'");
        target.editCarRightColumn = (TextView) view;
        // This one view is both a field and a click target, so its description names both.
        view = finder.findRequiredView(source, R.id.toolbar_ok, "field 'mToolbarOk' and method 'toolbarOkClick'");
        target.mToolbarOk = (ToolbarExtraView) view;
        // ButterKnife's debouncing listener drops repeat clicks arriving in quick succession, so
        // one burst of taps calls toolbarOkClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toolbarOkClick();
            }
        });
        view = finder.findRequiredView(source, R.id.add_car_tank_volume_text, "field 'textEditCarTankCapacity'");
        target.textEditCarTankCapacity = (TextView) view;
        view = finder.findRequiredView(source, R.id.edit_car_tank_capacity, "field 'editCarTankCapacity'");
        target.editCarTankCapacity = (EditText) view;
        view = finder.findRequiredView(source, R.id.edit_car_change_picture, "method 'changePictureClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePictureClick();
            }
        });
        // This is the only optional binding: when the layout lacks this view no listener is set
        // and no failure is raised, so the description can be null.
        view = finder.findOptionalView(source, R.id.edit_car_preview_details, null);
        if (view != null) {
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.changeParametersClick();
                }
            });
        }
        // The delete, cancel and picture targets are bound for clicks only; no field holds them,
        // so reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.edit_car_delete, "method 'removeVehicleClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeVehicleClick();
            }
        });
        view = finder.findRequiredView(source, R.id.edit_car_change_number_cancel, "method 'changePlateCancelClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePlateCancelClick();
            }
        });
        view = finder.findRequiredView(source, R.id.edit_car_change_name_cancel, "method 'changeNameCancelClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeNameCancelClick();
            }
        });
        view = finder.findRequiredView(source, R.id.edit_car_tank_capacity_cancel, "method 'changeTankCapacityCancelClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTankCapacityCancelClick();
            }
        });
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        // Only the fields are nulled; listeners set in inject stay on the views themselves.
        target.editCarImage = null;
        target.changeName = null;
        target.changePlateNumbers = null;
        target.editCarLeftColumn = null;
        target.editCarRightColumn = null;
        target.mToolbarOk = null;
        target.textEditCarTankCapacity = null;
        target.editCarTankCapacity = null;
    }
}
