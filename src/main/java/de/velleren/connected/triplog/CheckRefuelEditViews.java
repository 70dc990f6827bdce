package de.velleren.connected.triplog;

import android.text.TextUtils;
import android.widget.EditText;

import de.velleren.common.library.model.trip.Refueling;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.utils.StringTools;

/**
 * Keeps the amount, cost per liter and cost views in step with the Refueling model. Each text
 * change stores its own field first, then derives one other field based on which values the user
 * has already typed.
 */
public class CheckRefuelEditViews {
    //    State flow:
//    In the beginning, user has both views empty, we are in CLEAR state.
//    After user enters some number in one of views from first time, their mode of editing is defined, and we set our state to either USER_CHANGED_AMOUNT or USER_CHANGED_COST depending on view that was changed by user.
//    When the user afterwards edits the other view, the state changes to BOTH_VALUES_CHANGED and the cost per liter is recalculated from amount and cost.
//    The lost focus methods overwrite the views and data directly with values passed by the caller.


    private EditText mAmountEdit, mCostPerLiterEdit, mCostEdit;

    enum RefuelInputStateEnum {
        CLEAR(0),
        USER_CHANGED_AMOUNT(1),
        USER_CHANGED_COST(2),
        BOTH_VALUES_CHANGED(3);

        int state;

        RefuelInputStateEnum(int state) {
            this.state = state;
        }
    }

    private RefuelInputStateEnum mRefuelInputStateEnum;

    private Refueling refueling;

    public CheckRefuelEditViews(EditText amountEdit, EditText costPerLiterEdit, EditText costEdit, Refueling refueling) {
        mAmountEdit = amountEdit;
        mCostPerLiterEdit = costPerLiterEdit;
        mCostEdit = costEdit;
        this.refueling = refueling;

        // A refueling with non-zero liters or cost starts in BOTH_VALUES_CHANGED, so later edits
        // recalculate cost per liter instead of overwriting amount or cost.
        if (refueling.getLiters() == 0 && refueling.getCost() == 0) {
            mRefuelInputStateEnum = RefuelInputStateEnum.CLEAR;
        } else {
            mRefuelInputStateEnum = RefuelInputStateEnum.BOTH_VALUES_CHANGED;
        }
    }


//      ***REACTING*** to user changing data in edit views will set data on the basis on what we know user has written previously(choosing first method of editing) Methods are rather straight forward describing exact method of editing and doing simple math to transfer data from data to text user sees.

    public void setDataOnAmountTextChange(String s) {
        // Any parse failure stores 0 liters, so the model never keeps an older amount after
        // unreadable input.
        try {
            refueling.setLiters(StringTools.parseUnformatted(s));//sets data of fuel amount.
        } catch (Exception e) {
            refueling.setLiters(0);//sets data of fuel amount.
        }
        boolean isTextEmpty = TextUtils.isEmpty(s);
        // Empty text still updates the model but leaves the state and the other views alone, so
        // clearing a field never returns to CLEAR.
        if (!isTextEmpty) {
            switch (mRefuelInputStateEnum) {
                case CLEAR:
                    mRefuelInputStateEnum = RefuelInputStateEnum.USER_CHANGED_AMOUNT;
                    calculateAndSetCost();
                    break;
                case USER_CHANGED_AMOUNT:
                    calculateAndSetCost();
                    break;
                // Falls through on purpose: cost was typed first, so typing an amount moves to
                // BOTH_VALUES_CHANGED and derives cost per liter, e.g. 60 / 40 = 1.5.
                case USER_CHANGED_COST:
                    mRefuelInputStateEnum = RefuelInputStateEnum.BOTH_VALUES_CHANGED;
                case BOTH_VALUES_CHANGED:
                    calculateAndSetCostPerLiter();
                    break;
            }
        }
    }

    //    - method works for user editing cost view manually
    public void setDataOnCostTextChange(String s) {
        try {
            refueling.setCost(StringTools.parseUnformatted(s));//sets data of refuel cost.
        } catch (Exception e) {
            refueling.setCost(0);//sets data of refuel cost.
        }

        boolean isTextEmpty = TextUtils.isEmpty(s);
        if (!isTextEmpty) {
            switch (mRefuelInputStateEnum) {
                case CLEAR:
                    mRefuelInputStateEnum = RefuelInputStateEnum.USER_CHANGED_COST;
                    calculateAndSetAmount();
                    break;
                // Falls through on purpose: amount was typed first, so typing a cost moves to
                // BOTH_VALUES_CHANGED and derives cost per liter.
                case USER_CHANGED_AMOUNT:
                    mRefuelInputStateEnum = RefuelInputStateEnum.BOTH_VALUES_CHANGED;
                case BOTH_VALUES_CHANGED:
                    calculateAndSetCostPerLiter();
                    break;

                // Cost was typed first, so the amount is derived as cost / cost per liter, e.g. 45
                // / 1.5 = 30 liters.
                case USER_CHANGED_COST:
                    calculateAndSetAmount();
                    break;
            }
        }
    }

    public void setDataOnCostPerLiterTextChange(String s) {
        try {
            // Cost per liter is stored as a float, so it is parsed with unformatToFloat rather
            // than parseUnformatted.
            refueling.setCostsPerLiter(StringTools.unformatToFloat(s));//sets data of fuel cost per liter
        } catch (Exception e) {
            refueling.setCostsPerLiter(0);//sets data of fuel cost per liter
        }

        boolean isTextEmpty = TextUtils.isEmpty(s);
        if (!isTextEmpty) {

            switch (mRefuelInputStateEnum) {
                // Typing cost per liter first puts the state in USER_CHANGED_AMOUNT, so later cost
                // per liter edits keep deriving cost from the amount.
                case CLEAR:
                    mRefuelInputStateEnum = RefuelInputStateEnum.USER_CHANGED_AMOUNT;

                    calculateAndSetCost();
                    break;
                case USER_CHANGED_AMOUNT:
                    calculateAndSetCost();
                    break;
                case USER_CHANGED_COST:
                    calculateAndSetAmount();
                    break;

                case BOTH_VALUES_CHANGED:
                    calculateAndSetCost();
                    break;

            }
        }
    }

    /**
     * Cost = liters × cost per liter, e.g. 40 × 1.5 = 60. The product is computed once for the
     * model and once for the view.
     */
    private void calculateAndSetCost() {
        refueling.setCost(refueling.getLiters() * refueling.getCostsPerLiter());
        mCostEdit.setText(StringTools.buildWithUnit(refueling.getLiters() * refueling.getCostsPerLiter(), Unit.COST));
    }

    private void calculateAndSetCostPerLiter() {
        // With zero liters nothing is divided, and both the model and the view keep their previous
        // cost per liter.
        if (refueling.getLiters() != 0) {
            refueling.setCostsPerLiter((float) (refueling.getCost() / refueling.getLiters()));
            mCostPerLiterEdit.setText(StringTools.buildWithUnit(refueling.getCostsPerLiter(), Unit.COST_PER_AMOUNT));
        }
    }

    private void calculateAndSetAmount() {
        // With no cost per liter the amount cannot be derived, so the cost is kept and the
        // view shows the current liters.
        if (refueling.getCostsPerLiter() != 0) {
            refueling.setLiters(refueling.getCost() / refueling.getCostsPerLiter());
        }
        mAmountEdit.setText(StringTools.buildWithUnit(refueling.getLiters(), Unit.FUEL_SHORT));
    }

    //    ***OVERWRITING*** views and data with values given by the caller.

    public void setDataOnAmountLostFocus(double liters) {
        // Overwrites the view and the model with the caller's value. The input state and the other
        // fields are left unchanged.
        mAmountEdit.setText(StringTools.buildWithUnit(liters, Unit.FUEL_SHORT));
        refueling.setLiters(liters);

    }

    /**
     * The cost view is rewritten from current liters × the new cost per liter, but the model's
     * cost is not changed here.
     */
    public void setDataOnCostPerLiterNoFocus(float costPerLiter) {
        mCostPerLiterEdit.setText(StringTools.buildWithUnit(costPerLiter, Unit.COST_PER_AMOUNT));
        mCostEdit.setText(StringTools.buildWithUnit(refueling.getLiters() * costPerLiter, Unit.COST));
        refueling.setCostsPerLiter(costPerLiter);
    }

    /**
     * Overwrites the cost view and the model directly, without touching the state or the other
     * fields.
     */
    public void setDataOnCostLostFocus(double cost) {
        mCostEdit.setText(StringTools.buildWithUnit(cost, Unit.COST));
        refueling.setCost(cost);
    }

}
