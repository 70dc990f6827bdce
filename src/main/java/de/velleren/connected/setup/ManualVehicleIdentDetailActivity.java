package de.velleren.connected.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;

import java.util.ArrayList;

/**
 * Opened from a row of ManualVehicleIdentOverviewActivity: lists the options of that row ("info_text",
 * sorted), titled "title_value", with the row's current value ("initial_value") checked. Tapping an
 * option returns it as "vehicle_data_item", typed with the "input_data_type" the caller sent, with its
 * index in the caller's list ("vehicle_data_index"), and closes.
 */
@IdentLock
public class ManualVehicleIdentDetailActivity extends BaseActivity {

    private ArrayList<VehicleData> options;
    private int inputDataType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_vehicle_ident_detail);

        Bundle extras = getIntent().getExtras();
        options = extras != null ? extras.<VehicleData>getParcelableArrayList("info_text") : null;
        if (options == null) {
            options = new ArrayList<>();
        }
        inputDataType = extras != null ? extras.getInt("input_data_type") : 0;
        String initialValue = extras != null ? extras.getString("initial_value") : null;

        TextView title = (TextView) findViewById(R.id.manual_ident_detail_title);
        if (extras != null && extras.getString("title_value") != null) {
            title.setText(extras.getString("title_value"));
        }

        ArrayList<String> values = new ArrayList<>();
        for (VehicleData option : options) {
            values.add(option.getValue());
        }

        ListView list = (ListView) findViewById(R.id.manual_ident_detail_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, values));
        if (initialValue != null && values.indexOf(initialValue) >= 0) {
            list.setItemChecked(values.indexOf(initialValue), true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // an option's type is its index in the overview's list (the series and power rows read
                // their parts there); the row it goes to takes the category the overview sent
                VehicleData picked = options.get(position);
                Intent intent = new Intent();
                intent.putExtra("vehicle_data_index", picked.getType());
                intent.putExtra("vehicle_data_inner_index", picked.getType());
                picked.setType(inputDataType);
                intent.putExtra("vehicle_data_item", picked);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected int getLabel() {
        return R.string.semi_auto_ident_overview;
    }
}
