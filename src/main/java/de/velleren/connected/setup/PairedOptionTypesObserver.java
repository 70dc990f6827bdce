/*
 * Handles the combined options of the manual ident overview, where each entry joins four results:
 * series, build-from, build-to and internal model. onNext groups the results with pairResults and
 * sorts the groups. It then fills one display list and four parallel part lists on the activity,
 * and opens SelectMissingVehicleIdentOptionActivity with all five. onCompleted and onError dismiss
 * the dialog and clear activity.lock.
 */
package de.velleren.connected.setup;

import android.content.Intent;

import de.velleren.common.library.model.cars.OptionTypes;
import de.velleren.common.library.model.cars.Result;
import de.velleren.connected.R;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observer;

import timber.log.Timber;

class PairedOptionTypesObserver implements Observer<OptionTypes>{
	final ManualVehicleIdentOverviewActivity activity;
	final int position;

	PairedOptionTypesObserver(ManualVehicleIdentOverviewActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}
	@Override
	public void onCompleted() {
		TransparentProgressDialog.dismiss(activity.progressDialog);
		activity.lock = false;
		Timber.d("MANUAL: onCompleted");
	}

	@Override
	public void onError(Throwable e) {
		TransparentProgressDialog.dismiss(activity.progressDialog);
		activity.lock = false;
		Timber.w(e, "MANUAL: onError");
	}

	@Override
	public void onNext(OptionTypes optionTypes) {
		List<Result> list = optionTypes.getResults();

		// pairResults is called with 4, and each returned array is read at indexes 0 to 3 below.
		// So every group needs four results, each with at least one option. The cast requires
		// pairResults to return an ArrayList.
		List<Result[]> sortedResults = (ArrayList<Result[]>)activity.pairResults(4, list);
		Collections.sort(sortedResults, new PairedOptionTypesComparator());

		Timber.d("MANUAL: onNext optionTypes: "+list);
		// All five activity lists are cleared, so a repeated load does not append to the entries
		// of an earlier one.
		activity.seriesBfBtIntModel.clear();
		activity.series.clear();
		activity.buildFrom.clear();
		activity.buildTo.clear();
		activity.internalModels.clear();

		for (int i = 0; i < sortedResults.size(); i++){
			String seriesCriteria, buildFromCriteria, buildToCriteria, internalModelCriteria;
			// isBMW is true when the chosen vehicle's brand value contains
			// popularVehicleBrands[1], ignoring case. A null brand value gives false. It is
			// recomputed on each pass but depends only on chosenVehicle.
			activity.isBMW = (activity.chosenVehicle.getVehicleClassification().getBrandCriteria().getValue() != null) ?
					activity.chosenVehicle.getVehicleClassification().getBrandCriteria().getValue().toUpperCase()
							.contains(VehicleIdentDataFormatter.popularVehicleBrands[1].toUpperCase()) : false;
			
			seriesCriteria = activity.vIDataFormatter.formatSeriesCriteria(sortedResults.get(i)[0].getOptions().get(0).getValue(), activity.isBMW, activity.getString(R.string.bmw_series_suffix));
			
			buildFromCriteria = activity.vIDataFormatter.checkIfValueIsInfinityOrNull(sortedResults.get(i)[1].getOptions().get(0).getValue(), true, false, true);
			buildToCriteria = activity.vIDataFormatter.checkIfValueIsInfinityOrNull(sortedResults.get(i)[2].getOptions().get(0).getValue(), true, true, true);
			internalModelCriteria = activity.vIDataFormatter.checkIfValueIsInfinityOrNull(sortedResults.get(i)[3].getOptions().get(0).getValue(), false, false, false);

			// For formatted series X, build-from A, build-to B and internal model M, the item
			// reads "X (A - B) [M]". The same text is passed as both value and code of the display
			// entry.
			String item = String.format("%s (%s - %s) [%s]", seriesCriteria, buildFromCriteria, buildToCriteria, internalModelCriteria);
			
			// The four parts are stored only when addItem returns false. The switch then adds
			// exactly one entry to each of series, buildFrom, buildTo and internalModels, so those
			// four lists keep equal length and share indexes.
			if (!activity.addItem(activity.seriesBfBtIntModel, 2, item, item, i, null)){
				for (int j = 0; j < 4; j++){
					switch (j){
						case 0:
							// The second argument runs from 11 to 14 across the four parts. Each
							// entry keeps the raw value and code of its result, not the formatted
							// text.
							activity.series.add(new VehicleData("1", 11, sortedResults.get(i)[0].getOptions().get(0).getValue(), 
									sortedResults.get(i)[0].getOptions().get(0).getCode(), true, 0, true));
							break;
						case 1:                                                                                            
							activity.buildFrom.add(new VehicleData("1", 12, sortedResults.get(i)[1].getOptions().get(0).getValue(), 
									sortedResults.get(i)[1].getOptions().get(0).getCode(), true, 0, true));
							break;
						case 2:                                                                                            
							activity.buildTo.add(new VehicleData("1", 13, sortedResults.get(i)[2].getOptions().get(0).getValue(), 
									sortedResults.get(i)[2].getOptions().get(0).getCode(), true, 0, true));
							break;                                                                                            
						default:                                    
							activity.internalModels.add(new VehicleData("1", 14, sortedResults.get(i)[3].getOptions().get(0).getValue(), 
									sortedResults.get(i)[3].getOptions().get(0).getCode(), true, 0, true));
							break;
					}
				}

			}
		}

		// The display list and the four part lists travel as separate extras, together with
		// IS_BMW. position is again used as the request code.
		Intent intent = new Intent(activity, SelectMissingVehicleIdentOptionActivity.class);
		intent.putParcelableArrayListExtra("vehicle_data", activity.seriesBfBtIntModel);
		intent.putParcelableArrayListExtra("vehicle_data_mod", activity.series);
		intent.putParcelableArrayListExtra("vehicle_data_bdf", activity.buildFrom);
		intent.putParcelableArrayListExtra("vehicle_data_bdt", activity.buildTo);
		intent.putParcelableArrayListExtra("vehicle_data_im", activity.internalModels);
		intent.putExtra("from_manual_vehicle_ident", true);
		intent.putExtra("IS_BMW", activity.isBMW);
		intent.putExtra("activity_title", activity.activityTitle);
		
		activity.startActivityForResult(intent, position);
	}
}
