/*
 * Shows service types in two modes, a list of parents filtered by the typed text and a selected
 * parent followed by its children with checkboxes. Every state change sets keySearch and
 * selectedParent and then calls initList, which rebuilds filteredTypes and refreshes the list.
 * getItemViewType reads those two fields to choose among four row kinds, and onCreateViewHolder
 * maps each kind to a holder. Views are bound in the constructor, before the first initList uses
 * them.
 */
package de.velleren.connected.reminders.edit;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import de.velleren.common.library.model.reminders.ServiceType;
import de.velleren.connected.R;
import de.velleren.connected.reminders.edit.holders.BaseServiceTypeHolder;
import de.velleren.connected.reminders.edit.holders.ChildHolder;
import de.velleren.connected.reminders.edit.holders.ChildSelectionHolder;
import de.velleren.connected.reminders.edit.holders.ParentHolder;
import de.velleren.connected.utils.ToolbarExtraView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import timber.log.Timber;

/**
 * Adapter listing service types grouped by parent, filterable by a search key
 */
public class ServicesSearchAdapter extends RecyclerView.Adapter<BaseServiceTypeHolder> {

	EditText editServiceName;
	ImageButton imageDeleteServiceName;
	ToolbarExtraView confirmView;

	private final InputMethodManager mInputMethodManager;

	/**
	 * Null or empty means no text filter.
	 */
	String keySearch = null;

	/**
	 * Maps each parent type to its children.
	 */
	private TreeMap<ServiceType, List<ServiceType>> serviceTypes = null;
	//filtered service types
	private List<ServiceType> filteredTypes = null;
	//selected parent for show child
	ServiceType selectedParent = null;

	/**
	 * Injection must run before initList, which touches the bound views; the TreeMap copy orders
	 * the parents by ServiceType's natural ordering.
	 */
	public ServicesSearchAdapter(Map<ServiceType, List<ServiceType>> map, Activity context) {
		ButterKnife.inject(this, context);
		mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		serviceTypes = new TreeMap<>(map);
		initList();
	}

	@Override
	public BaseServiceTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Kinds 1 and 3 are both parent rows; any other value returns null.
		if (viewType == 1 || viewType == 3) {
			return new ParentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_service_less, parent, false));
		} else if (viewType == 2) {
			return new ChildHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_service_child, parent, false));
		} else if (viewType == 4) {
			return new ChildSelectionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_service_selector, parent, false));
		}
		return null;
	}

	@Override
	public void onBindViewHolder(final BaseServiceTypeHolder holder, final int position) {
		final ServiceType type = filteredTypes.get(position);
		holder.update(type);
		if (holder instanceof ParentHolder) {
			ParentHolder parentHolder = (ParentHolder) holder;
			final ImageView imageView = parentHolder.getImageIcon();
			if (type.getMediaPath() != 0) {
				imageView.setImageResource(type.getMediaPath());
			}
			// The arrow shows only in the parent list, where tapping a parent opens it.
			parentHolder.getImageArrow().setVisibility(selectedParent == null ? View.VISIBLE : View.INVISIBLE);
		}
		if (holder instanceof ChildSelectionHolder) {
			ChildSelectionHolder selectionHolder = (ChildSelectionHolder) holder;
			CheckBox checkBox = selectionHolder.getCheckBox();
			// The type is set before setChecked, so a checked-change listener on a reused holder
			// writes to the type now shown.
			selectionHolder.setServiceType(type);
			checkBox.setChecked(type.isSelected());
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is fixed when the row is bound. keySearch is cleared so the
				// initList calls below take the unfiltered branch.
				int viewType = getItemViewType(position);
				confirmView.enable();
				keySearch = null;
				if (viewType == 1) {
					selectedParent = type;
					initList();
				} else if (viewType == 2) {
					ServiceType parent = findParentById(type.getParentId());
					if (parent != null) {
						selectedParent = parent;
						initList();
						type.setSelected(true);
						notifyDataSetChanged();
					}
				} else if (viewType == 4 && holder instanceof ChildSelectionHolder) {
					// Toggling the checkbox fires ChildSelectionHolder.changeChecked, which
					// updates the model.
					if (((ChildSelectionHolder) holder).getCheckBox().isChecked()) {
						((ChildSelectionHolder) holder).getCheckBox().setChecked(false);
					} else {
						((ChildSelectionHolder) holder).getCheckBox().setChecked(true);
					}
				}
			}
		});
	}

	@Override
	public int getItemViewType(int position) {
		// In the list, for example, an item with parentId 5 gives 2. Once a parent is open, row 0
		// is that parent and the rest are its children.
		if (selectedParent == null) {
			return filteredTypes.get(position).getParentId() > 0 ? 2 : 1;
		} else {
			return position == 0 ? 3 : 4;
		}
	}


	@Override
	public int getItemCount() {
		return filteredTypes.size();
	}


	/**
	 * Linear scan over the parents; null if no id matches.
	 */
	final ServiceType findParentById(long id) {
		ServiceType serviceType = null;
		for (ServiceType type : serviceTypes.keySet()) {
			if (type.getId() == id) {
				serviceType = type;
				break;
			}
		}
		return serviceType;

	}

	final void initList() {
		// Clears the flags of the rows shown before the rebuild; on the first call the list is
		// still null.
		clearSelection();
		filteredTypes = new ArrayList<>();
		if (TextUtils.isEmpty(keySearch)) {
			if (selectedParent == null) {
				for (ServiceType type : serviceTypes.keySet()) {
					filteredTypes.add(type);
				}
			} else {
				filteredTypes.add(selectedParent);
				List<ServiceType> list = serviceTypes.get(selectedParent);
				for (int i = 0, size = list.size(); i < size; i++) {
					ServiceType type = list.get(i);
					filteredTypes.add(type);
				}
			}
		} else {
			// A parent is added once, either when its own title matches or just before its first
			// matching child. For example, with key "oil", a parent "Engine" whose child is "Oil
			// change" gives the rows Engine, Oil change.
			for (ServiceType type : serviceTypes.keySet()) {
				boolean check = checkTitle(type, keySearch);
				boolean parentAdded = false;
				if (check) {
					filteredTypes.add(type);
					parentAdded = true;
				}
				List<ServiceType> list = serviceTypes.get(type);
				for (int i = 0, size = list.size(); i < size; i++) {
					ServiceType typeChild = list.get(i);
					if (checkTitle(typeChild, keySearch)) {
						if (!parentAdded) {
							filteredTypes.add(type);
							parentAdded = true;
						}
						filteredTypes.add(typeChild);
					}
				}
			}
		}
		notifyDataSetChanged();
		// The search panel and delete button work only in the parent list, and the keyboard is
		// closed when a parent opens.
		imageDeleteServiceName.setEnabled(selectedParent == null);
		View pannel = (View) editServiceName.getParent();
		pannel.setVisibility(selectedParent == null ? View.VISIBLE : View.GONE);
		if (selectedParent != null) {
			mInputMethodManager.hideSoftInputFromWindow(editServiceName.getWindowToken(), 0);
		}
	}

	/**
	 * Case-insensitive prefix match; only the key is trimmed, so "  oil" matches "Oil change".
	 */
	private boolean checkTitle(ServiceType type, String keySearch) {
		String title = type.getTitle().toLowerCase();
		return title.startsWith(keySearch.toLowerCase().trim());
	}

	void changeServiceName() {
		Timber.i(editServiceName.getText().toString());

		// Empty text resets the selected parent
		if ("".equals(editServiceName.getText().toString())) {
			selectedParent = null;
		}
		keySearch = editServiceName.getText().toString();
		initList();
	}

	void clickDeleteServiceName() {
		editServiceName.setText("");
	}

	private void clearSelection() {
		if (filteredTypes != null && filteredTypes.size() > 0) {
			for (int i = 0, size = filteredTypes.size(); i < size; i++) {
				filteredTypes.get(i).setSelected(false);
			}
		}
	}

	/**
	 * Returns true when no parent is open. Otherwise it closes the parent, disables confirm,
	 * clears the field and returns false.
	 */
	public boolean backOrClick() {
		if (selectedParent == null) {
			return true;
		} else {
			confirmView.disable();
			selectedParent = null;
			clickDeleteServiceName();
			initList();
			return false;
		}
	}

	/**
	 * Null when no parent is open; otherwise the parent, then each ticked child. The flags are
	 * reset here, so a second call returns just the parent.
	 */
	public List<ServiceType> getSelectedTypes() {
		List<ServiceType> types = null;
		if (selectedParent != null) {
			types = new ArrayList<>();
			types.add(selectedParent);
			for (int i = 0, size = filteredTypes.size(); i < size; i++) {
				ServiceType type = filteredTypes.get(i);
				if (type.getParentId() > 0 && type.isSelected()) {
					types.add(type);
					type.setSelected(false);
				}
			}
		}
		return types;
	}
}
