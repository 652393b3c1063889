/*
 * Builds and checks the form that completes a piece being added to stock. initData reads the item
 * detail, the piece and the location from DataStore, then adds read-only rows, a status picker
 * filled by an asynchronous query, one input for each attribute the item marks as active, and a
 * quantity with a unit picker. Each input's validate writes its parsed value into the piece, so
 * the order of the field list is also the order of Enter-key traversal and of final checking. The
 * confirm button, or Enter on the last field, runs submitForm, which needs a status, checks every
 * field in turn, posts ADD_STOCK_CONFIRMED and closes. When both the manufacture and expiration
 * date inputs exist, two text watchers keep the dates the item's days to expire apart, and a
 * shared flag stops each watcher from re-triggering the other.
 */
package fenladex.wms.activity.cyclecount;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.autolayout.AutoLinearLayout;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.AddStockItemDetailEntity;
import fenladex.wms.entity.LocationInfoEntity;
import fenladex.wms.entity.QueryCommonEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.cyclecount.CyclePieceEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.InfoRow;
import unnamed.InputItem;
import unnamed.JsonParser;
import unnamed.Navigator;
import unnamed.OnItemClickListener;
import unnamed.OnItemSelectListener;
import unnamed.OptionPicker;
import unnamed.PackingEntity;
import unnamed.QueryCommonRequest;
import unnamed.ResultCallback;
import unnamed.StatsSelectDialog;
import unnamed.StringUtils;

/**
 * Implements OnKeyListener so that Enter on the last input field, which is given this activity as
 * its key listener, submits the whole form.
 */
public class CyclePieceAddstockAttrInputActivity extends BaseActivity implements OnKeyListener {
	/**
	 * Receives every row and input that initData builds, in the order they are added; initView
	 * sets it, so initData depends on initView having run first.
	 */
	private AutoLinearLayout container = null;
	/**
	 * Piece fetched from DataStore under CYCLE_PIECE; submitForm and the field validators write
	 * the status, LPN, batch, lot, dates, attributes and quantities into it.
	 */
	private CyclePieceEntity piece = null;
	/**
	 * Item detail from DataStore; its flags (1 means active) decide which inputs exist, and it
	 * supplies the patterns, default values and days to expire.
	 */
	private AddStockItemDetailEntity.ItemDetail itemDetail = null;
	/**
	 * Inputs in display order, which is also the order used for Enter-key traversal and for
	 * checking in submitForm; the quantity field is always last.
	 */
	private ArrayList<InputItem> inputFields = null;
	private OptionPicker statusPopup = null;
	/**
	 * Options from the status query; null until the query answers, and replaced by an empty list
	 * if the answer is null.
	 */
	private List<QueryCommonEntity> statusOptions = null;
	/**
	 * Index into statusOptions chosen in the popup; -1 means nothing is chosen yet, and submitForm
	 * refuses to continue while it stays -1.
	 */
	private int selectedStatusIndex = -1;
	private TextView statusView = null;
	
	/**
	 * Lets the date watchers act only while true; each watcher turns it off while it writes the
	 * other date field, so that field's watcher ignores the change.
	 */
	private boolean dateSyncEnabled = false;
	/**
	 * Set only when the manufacture or expiration field is active; the date sync is wired only
	 * when both are non-null.
	 */
	private EditText manufactureDateInput = null;
	private EditText expirationDateInput = null;
	/**
	 * Index shared by unitNames and unitQtys; it stays -1 until an "EA" unit is found, the
	 * fallback unit is added, or the user picks a unit.
	 */
	private int selectedUnitIndex = -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toolbar_left:
			super.goBack();
			break;
		case R.id.toolbar_right:
			Navigator.navigateTo(this, MainActivity.class);
			break;
		case R.id.right:
			// statusPopup is created in initData, so this branch expects initData to have run.
			statusPopup.show();
			break;
		case R.id.confirmToNext:
			submitForm(false);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (isEnterKey(keyCode, event)) {
			submitForm(true);

			return true;
		}
		return false;
	}

	/**
	 * scanded is true when Enter triggered the submit, and only then are error or success sounds
	 * played.
	 */
	private void submitForm(boolean scanded) {
		// A missing status shows a toast and reopens the picker so the user can choose one at
		// once.
		if (-1 == selectedStatusIndex) {
			if (scanded) {
				SoundPlayer.instance.playError();
			}
			showToast(R.string.inventorySts_can_not_be_null);
			if (null != statusPopup) {
				statusPopup.show();
			}
			return;
		}
		// Both the id and the label of the chosen option are copied, taken from the same index the
		// popup reported.
		piece.setInventorySts(statusOptions.get(selectedStatusIndex).getId());
		piece.setInventoryStsDesc(statusOptions.get(selectedStatusIndex).getLabel());

		// Checking stops at the first field that fails and selects that field's input; fields
		// checked earlier have already written their values into piece.
		if (null != inputFields && 0 != inputFields.size()) {
			for (InputItem inputItem : inputFields) {
				if (!inputItem.validate()) {
					if (scanded) {
						SoundPlayer.instance.playError();
					}
					inputItem.selectInput();
					return;
				}
			}
		}
		if (scanded) {
			SoundPlayer.instance.playSuccess();
		}
		// Posted only after the status and every field pass, then the screen closes.
		EventDispatcher.post(EventCodes.ADD_STOCK_CONFIRMED);
		this.finish();
	}

	/**
	 * Uses the item's own attribute name when it is non-empty; for example, an empty name for
	 * attribute 1 gives the text of R.string.attribute1.
	 */
	private String getAttributeLabel(int labelResId, String attributeName) {
		return TextUtils.isEmpty(attributeName) ? StringUtils.getString(labelResId)
				: attributeName;
	}

	/**
	 * The query is asynchronous and starts before initData creates statusPopup, so the reply may
	 * come before or after the popup exists. This callback and initData each fill the popup only
	 * when the other side is ready. The progress dialog is dismissed on both success and failure.
	 */
	private void loadStatusOptions() {
		final ProgressDialog progressDialog = this.showProgressDialog();
		new QueryCommonRequest().execute(new ResultCallback<List<QueryCommonEntity>>() {
			@Override
			public void onSuccess(List<QueryCommonEntity> content, String msg) {
				progressDialog.dismiss();
				statusOptions = content;
				// A null result is replaced by an empty list so that the item loop below can run.
				// The message is then parsed as a ResultEntity to show the server's text, and the
				// raw message is shown when parsing gives null.
				if ((null == statusOptions || 0 == statusOptions.size())
						&& null == statusOptions) {
					statusOptions = new ArrayList<QueryCommonEntity>();
					ResultEntity resultEntity = JsonParser.fromJson(msg, ResultEntity.class);
					if (null != resultEntity) {
						showToast(resultEntity.getMsg());
					} else {
						showToast(msg);
					}
				}
				// Null when the reply arrives before initData has built the picker; initData then
				// fills the items itself from statusOptions.
				if (null != statusPopup) {
					// Labels are copied in list order, so a popup position maps directly to the
					// same index in statusOptions.
					String[] items = new String[statusOptions.size()];
					for (int i = 0; i < statusOptions.size(); i++) {
						items[i] = statusOptions.get(i).getLabel();
					}
					statusPopup.setItems(Arrays.asList(items));
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				progressDialog.dismiss();
				showToast(errorMsg);
			}
		});
	}

	/**
	 * Every field except the last gets an Enter handler that checks it and moves focus on. With
	 * three fields, Enter on field 0 goes to field 1 and Enter on field 1 goes to field 2, while
	 * field 2 is left for the activity's own onKey. An empty or null list does nothing.
	 */
	private void bindEnterKeyNavigation(final List<InputItem> inputItems) {
		if (null == inputItems || 0 == inputItems.size()) {
			return;
		}
		for (int i = 0; i < inputItems.size() - 1; i++) {
			final int index = i;
			inputItems.get(i).getEditText().setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (isEnterKey(keyCode, event)) {
						// Uses the one-argument validate overload of InputItem; on success focus
						// moves to the next field, and on failure the input stays selected so it
						// can be rescanned.
						if (inputItems.get(index).validate(true)) {
							SoundPlayer.instance.playSuccess();
							focusInput(inputItems.get(index + 1).getEditText());
						} else {
							inputItems.get(index).selectInput();
						}
						return true;
					}
					return false;
				}
			});
		}
	}

	@Override
	public void focusInput() {
		// Focuses the first input, which is the LPN field when it exists and otherwise the next
		// active field, down to the quantity field.
		if (null != inputFields && 0 != inputFields.size()) {
			focusInput(inputFields.get(0).getEditText());
		}
	}

	@Override
	public void initData() {
		// Cleared because they are set only when the matching date field is active, and the sync
		// block below tests both for null.
		manufactureDateInput = null;
		expirationDateInput = null;
		// Started before statusPopup exists, which is why both this method and the query callback
		// fill the popup.
		loadStatusOptions();
		itemDetail = (AddStockItemDetailEntity.ItemDetail) DataStore.getInstance().get(CacheKeys.ADD_STOCK_ITEM);
		piece = (CyclePieceEntity) DataStore.getInstance().get(CacheKeys.CYCLE_PIECE);
		inputFields = new ArrayList<InputItem>();
		// The location is read only for its LPN tracking flag.
		LocationInfoEntity.LocationInfo locationInfo = DataStore.getInstance().get(
				CacheKeys.LOCATION_INFO);

		InfoRow tvItemCode = new InfoRow(this, R.string.itemCode,
				itemDetail.getItemCode());
		container.addView(tvItemCode.getView());
		InfoRow tvItemName = new InfoRow(this, R.string.itemName,
				itemDetail.getItemName());
		container.addView(tvItemName.getView());

		// Status row: the left view holds the title and the right view shows the chosen label, and
		// its clicks go to onClick under R.id.right.
		View inventoryStsView = this.getLayoutInflater().inflate(
				R.layout.view_custom_display_item, null);
		TextView tvInventoryStsTitle = (TextView) inventoryStsView
				.findViewById(R.id.left);
		tvInventoryStsTitle.setText(R.string.inventorySts);
		statusView = (TextView) inventoryStsView.findViewById(R.id.right);
		statusView.setText(R.string.please_select);
		statusView.setOnClickListener(this);
		container.addView(inventoryStsView);

		statusPopup = new OptionPicker(this, tvInventoryStsTitle);
		statusPopup.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				statusPopup.dismiss();
				// The position indexes statusOptions directly because the popup items were built
				// from it in the same order.
				selectedStatusIndex = position;
				statusView.setText(statusOptions.get(position).getLabel());
			}
		});
		// Covers the case where the query answered before the popup existed.
		if (null != statusOptions) {
			String[] items = new String[statusOptions.size()];
			for (int i = 0; i < statusOptions.size(); i++) {
				items[i] = statusOptions.get(i).getLabel();
			}
			statusPopup.setItems(Arrays.asList(items));
		}

		// The LPN input appears only when both the location and the item track LPN (value 1).
		if (1 == locationInfo.getTrackLPN() && 1 == itemDetail.getTrackLPN()) {
			InputItem lpnField = new InputItem(this, null, R.string.lpn_container) {
				@Override
				public boolean validate() {
					String userInput = getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(userInput)) {
						showToast(R.string.can_not_be_null);
						return false;
					} else {
						piece.setLpn(userInput);
					}
					return true;
				}
			};
			lpnField.getEditText().setSingleLine();
			inputFields.add(lpnField);
			container.addView(lpnField.getView());
			// LPN is prefilled from the piece, while the other attributes are prefilled from
			// itemDetail.
			if (!TextUtils.isEmpty(piece.getLpn())) {
				lpnField.getEditText().setText(piece.getLpn());
			}
		}

		// Batch must be non-empty and, when the item defines a pattern, must match it; an empty
		// pattern skips the match.
		if (1 == itemDetail.getBatchActive()) {
			InputItem batchField = new InputItem(this, null, R.string.batch) {
				@Override
				public boolean validate() {
					String userInput = getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(userInput)) {
						showToast(R.string.batch_can_not_be_null);
						return false;
					} else if (!TextUtils.isEmpty(itemDetail.getBatchPattern())
							&& !StringUtils.matches(userInput, itemDetail.getBatchPattern())) {
						showToast(R.string.input_type_error);
						return false;
					} else {
						piece.setBatch(userInput);
					}
					return true;
				}
			};
			batchField.getEditText().setSingleLine();
			inputFields.add(batchField);
			container.addView(batchField.getView());
			if (!TextUtils.isEmpty(itemDetail.getBatch())) {
				batchField.getEditText().setText(itemDetail.getBatch());
			}
		}

		if (1 == itemDetail.getLotActive()) {
			InputItem lotField = new InputItem(this, null, R.string.lot) {
				@Override
				public boolean validate() {
					String userInput = getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(userInput)) {
						showToast(R.string.lot_can_not_be_null);
						return false;
					} else if (!TextUtils.isEmpty(itemDetail.getLotPattern())
							&& !StringUtils.matches(userInput, itemDetail.getLotPattern())) {
						showToast(R.string.input_type_error);
						return false;
					} else {
						piece.setLot(userInput);
					}
					return true;
				}
			};
			lotField.getEditText().setSingleLine();
			inputFields.add(lotField);
			container.addView(lotField.getView());
			if (!TextUtils.isEmpty(itemDetail.getLot())) {
				lotField.getEditText().setText(itemDetail.getLot());
			}
		}

		// Each date input must be exactly eight characters and parse strictly as yyyyMMdd, because
		// setLenient(false) rejects values such as month 13. The date is then stored on the piece
		// as yyyy-MM-dd, and the item's pattern, if any, is tested against the raw eight-digit
		// text.
		if (1 == itemDetail.getManufactureDateActive()) {
			final SimpleDateFormat yyyyMMddFormat = new SimpleDateFormat("yyyyMMdd");
			yyyyMMddFormat.setLenient(false);
			final SimpleDateFormat dashedFormat = new SimpleDateFormat("yyyy-MM-dd");
			InputItem manufactureDateField = new InputItem(this, null, R.string.manufacturedate) {
				@Override
				public boolean validate() {
					String userInput = getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(userInput)) {
						showToast(R.string.can_not_be_null);
						return false;
					} else if (8 != userInput.length()) {
						showToast(R.string.input_type_error);
						return false;
					} else {
						try {
							Date parsedDate = yyyyMMddFormat.parse(userInput);
							String formatted = dashedFormat.format(parsedDate);
							piece.setManufactureDate(formatted);
						} catch (Exception e) {
							showToast(R.string.input_type_error);
							return false;
						}
					}
					if (!TextUtils.isEmpty(itemDetail.getManufactureDatePattern())
							&& !StringUtils.matches(userInput, itemDetail.getManufactureDatePattern())) {
						showToast(R.string.input_type_error);
						return false;
					}
					return true;
				}
			};
			manufactureDateField.getEditText().setSingleLine();
			inputFields.add(manufactureDateField);
			container.addView(manufactureDateField.getView());
			// Kept so the date sync below can watch and write this input.
			manufactureDateInput = manufactureDateField.getEditText();
			if (!TextUtils.isEmpty(itemDetail.getManufactureDate())) {
				// The stored default is in dashed form; removing the dashes gives the eight digits
				// the validator expects.
				manufactureDateField.getEditText().setText(itemDetail.getManufactureDate().replaceAll("-", ""));
			}
		}

		// Aging date follows the same rules as the manufacture date but takes no part in the date
		// sync.
		if (1 == itemDetail.getAgingDateActive()) {
			final SimpleDateFormat yyyyMMddFormat = new SimpleDateFormat("yyyyMMdd");
			yyyyMMddFormat.setLenient(false);
			final SimpleDateFormat dashedFormat = new SimpleDateFormat("yyyy-MM-dd");
			InputItem agingDateField = new InputItem(this, null, R.string.agingdate) {
				@Override
				public boolean validate() {
					String userInput = getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(userInput)) {
						showToast(R.string.can_not_be_null);
						return false;
					} else if (8 != userInput.length()) {
						showToast(R.string.input_type_error);
						return false;
					} else {
						try {
							Date parsedDate = yyyyMMddFormat.parse(userInput);
							String formatted = dashedFormat.format(parsedDate);
							piece.setAgingDate(formatted);
						} catch (Exception e) {
							showToast(R.string.input_type_error);
							return false;
						}
					}
					if (!TextUtils.isEmpty(itemDetail.getAgingDatePattern())
							&& !StringUtils.matches(userInput, itemDetail.getAgingDatePattern())) {
						showToast(R.string.input_type_error);
						return false;
					}
					return true;
				}
			};
			agingDateField.getEditText().setSingleLine();
			inputFields.add(agingDateField);
			container.addView(agingDateField.getView());
			if (!TextUtils.isEmpty(itemDetail.getAgingDate())) {
				agingDateField.getEditText().setText(itemDetail.getAgingDate().replaceAll("-", ""));
			}
		}

		// Expiration date uses the same strict eight-digit parsing, and its input is kept for the
		// sync.
		if (1 == itemDetail.getExpirationDateActive()) {
			final SimpleDateFormat yyyyMMddFormat = new SimpleDateFormat("yyyyMMdd");
			yyyyMMddFormat.setLenient(false);
			final SimpleDateFormat dashedFormat = new SimpleDateFormat("yyyy-MM-dd");
			InputItem expirationDateField = new InputItem(this, null, R.string.expirationdate) {
				@Override
				public boolean validate() {
					String userInput = getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(userInput)) {
						showToast(R.string.can_not_be_null);
						return false;
					} else if (8 != userInput.length()) {
						showToast(R.string.input_type_error);
						return false;
					} else {
						try {
							Date parsedDate = yyyyMMddFormat.parse(userInput);
							String formatted = dashedFormat.format(parsedDate);
							piece.setExpirationDate(formatted);
						} catch (Exception e) {
							showToast(R.string.input_type_error);
							return false;
						}
					}
					if (!TextUtils.isEmpty(itemDetail.getExpirationDatePattern())
							&& !StringUtils.matches(userInput, itemDetail.getExpirationDatePattern())) {
						showToast(R.string.input_type_error);
						return false;
					}
					return true;
				}
			};
			expirationDateField.getEditText().setSingleLine();
			inputFields.add(expirationDateField);
			container.addView(expirationDateField.getView());
			expirationDateInput = expirationDateField.getEditText();

			if (!TextUtils.isEmpty(itemDetail.getExpirationDate())) {
				expirationDateField.getEditText().setText(itemDetail.getExpirationDate().replaceAll("-", ""));
			}
		}

		// Attributes 1 to 8 share one shape: shown when active, label from getAttributeLabel,
		// required, checked against the matching pattern when one is set, and written to the
		// matching attribute on the piece.
		if (1 == itemDetail.getActive1()) {
			InputItem attr1Field = new InputItem(this, null, getAttributeLabel(R.string.attribute1, itemDetail.getAttributeName1())) {
				@Override
				public boolean validate() {
					String userInput = getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(userInput)) {
						showToast(R.string.can_not_be_null);
						return false;
					} else if (!TextUtils.isEmpty(itemDetail.getPattern1())
							&& !StringUtils.matches(userInput, itemDetail.getPattern1())) {
						showToast(R.string.input_type_error);
						return false;
					} else {
						piece.setAttribute1(userInput);
					}
					return true;
				}
			};
			attr1Field.getEditText().setSingleLine();
			inputFields.add(attr1Field);
			container.addView(attr1Field.getView());
			if (!TextUtils.isEmpty(itemDetail.getAttribute1())) {
				attr1Field.getEditText().setText(itemDetail.getAttribute1());
			}
		}

		if (1 == itemDetail.getActive2()) {
			InputItem attr2Field = new InputItem(this, null, getAttributeLabel(R.string.attribute2, itemDetail.getAttributeName2())) {
				@Override
				public boolean validate() {
					String userInput = getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(userInput)) {
						showToast(R.string.can_not_be_null);
						return false;
					} else if (!TextUtils.isEmpty(itemDetail.getPattern2())
							&& !StringUtils.matches(userInput, itemDetail.getPattern2())) {
						showToast(R.string.input_type_error);
						return false;
					} else {
						piece.setAttribute2(userInput);
					}
					return true;
				}
			};
			attr2Field.getEditText().setSingleLine();
			inputFields.add(attr2Field);
			container.addView(attr2Field.getView());
			if (!TextUtils.isEmpty(itemDetail.getAttribute2())) {
				attr2Field.getEditText().setText(itemDetail.getAttribute2());
			}
		}

		if (1 == itemDetail.getActive3()) {
			InputItem attr3Field = new InputItem(this, null, getAttributeLabel(R.string.attribute3, itemDetail.getAttributeName3())) {
				@Override
				public boolean validate() {
					String userInput = getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(userInput)) {
						showToast(R.string.can_not_be_null);
						return false;
					} else if (!TextUtils.isEmpty(itemDetail.getPattern3())
							&& !StringUtils.matches(userInput, itemDetail.getPattern3())) {
						showToast(R.string.input_type_error);
						return false;
					} else {
						piece.setAttribute3(userInput);
					}
					return true;
				}
			};
			attr3Field.getEditText().setSingleLine();
			inputFields.add(attr3Field);
			container.addView(attr3Field.getView());
			if (!TextUtils.isEmpty(itemDetail.getAttribute3())) {
				attr3Field.getEditText().setText(itemDetail.getAttribute3());
			}
		}

		if (1 == itemDetail.getActive4()) {
			InputItem attr4Field = new InputItem(this, null, getAttributeLabel(R.string.attribute4, itemDetail.getAttributeName4())) {
				@Override
				public boolean validate() {
					String userInput = getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(userInput)) {
						showToast(R.string.can_not_be_null);
						return false;
					} else if (!TextUtils.isEmpty(itemDetail.getPattern4())
							&& !StringUtils.matches(userInput, itemDetail.getPattern4())) {
						showToast(R.string.input_type_error);
						return false;
					} else {
						piece.setAttribute4(userInput);
					}
					return true;
				}
			};
			attr4Field.getEditText().setSingleLine();
			inputFields.add(attr4Field);
			container.addView(attr4Field.getView());
			if (!TextUtils.isEmpty(itemDetail.getAttribute4())) {
				attr4Field.getEditText().setText(itemDetail.getAttribute4());
			}
		}

		if (1 == itemDetail.getActive5()) {
			InputItem attr5Field = new InputItem(this, null, getAttributeLabel(R.string.attribute5, itemDetail.getAttributeName5())) {
				@Override
				public boolean validate() {
					String userInput = getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(userInput)) {
						showToast(R.string.can_not_be_null);
						return false;
					} else if (!TextUtils.isEmpty(itemDetail.getPattern5())
							&& !StringUtils.matches(userInput, itemDetail.getPattern5())) {
						showToast(R.string.input_type_error);
						return false;
					} else {
						piece.setAttribute5(userInput);
					}
					return true;
				}
			};
			attr5Field.getEditText().setSingleLine();
			inputFields.add(attr5Field);
			container.addView(attr5Field.getView());
			if (!TextUtils.isEmpty(itemDetail.getAttribute5())) {
				attr5Field.getEditText().setText(itemDetail.getAttribute5());
			}
		}

		if (1 == itemDetail.getActive6()) {
			InputItem attr6Field = new InputItem(this, null, getAttributeLabel(R.string.attribute6, itemDetail.getAttributeName6())) {
				@Override
				public boolean validate() {
					String userInput = getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(userInput)) {
						showToast(R.string.can_not_be_null);
						return false;
					} else if (!TextUtils.isEmpty(itemDetail.getPattern6())
							&& !StringUtils.matches(userInput, itemDetail.getPattern6())) {
						showToast(R.string.input_type_error);
						return false;
					} else {
						piece.setAttribute6(userInput);
					}
					return true;
				}
			};
			attr6Field.getEditText().setSingleLine();
			inputFields.add(attr6Field);
			container.addView(attr6Field.getView());
			if (!TextUtils.isEmpty(itemDetail.getAttribute6())) {
				attr6Field.getEditText().setText(itemDetail.getAttribute6());
			}
		}

		if (1 == itemDetail.getActive7()) {
			InputItem attr7Field = new InputItem(this, null, getAttributeLabel(R.string.attribute7, itemDetail.getAttributeName7())) {
				@Override
				public boolean validate() {
					String userInput = getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(userInput)) {
						showToast(R.string.can_not_be_null);
						return false;
					} else if (!TextUtils.isEmpty(itemDetail.getPattern7())
							&& !StringUtils.matches(userInput, itemDetail.getPattern7())) {
						showToast(R.string.input_type_error);
						return false;
					} else {
						piece.setAttribute7(userInput);
					}
					return true;
				}
			};
			attr7Field.getEditText().setSingleLine();
			inputFields.add(attr7Field);
			container.addView(attr7Field.getView());
			if (!TextUtils.isEmpty(itemDetail.getAttribute7())) {
				attr7Field.getEditText().setText(itemDetail.getAttribute7());
			}
		}

		if (1 == itemDetail.getActive8()) {
			InputItem attr8Field = new InputItem(this, null, getAttributeLabel(R.string.attribute8, itemDetail.getAttributeName8())) {
				@Override
				public boolean validate() {
					String userInput = getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(userInput)) {
						showToast(R.string.can_not_be_null);
						return false;
					} else if (!TextUtils.isEmpty(itemDetail.getPattern8())
							&& !StringUtils.matches(userInput, itemDetail.getPattern8())) {
						showToast(R.string.input_type_error);
						return false;
					} else {
						piece.setAttribute8(userInput);
					}
					return true;
				}
			};
			attr8Field.getEditText().setSingleLine();
			inputFields.add(attr8Field);
			container.addView(attr8Field.getView());
			if (!TextUtils.isEmpty(itemDetail.getAttribute8())) {
				attr8Field.getEditText().setText(itemDetail.getAttribute8());
			}
		}

		// Only the first packing entry's unit list is used. Each unit is labelled "name ( qty ) ",
		// for example a unit qty of 12 gives "... ( 12 ) ", and unitQtys holds the multipliers in
		// the same order. The unit whose code is "EA" becomes the preselected one, and the last
		// match wins if there are several.
		final StatsSelectDialog statsDialog = new StatsSelectDialog(this);
		final List<String> unitNames = new ArrayList<String>();
		final List<Integer> unitQtys = new ArrayList<Integer>();
		if (null != piece.getPackingList() && 0 != piece.getPackingList().size()) {
			for (int i = 0; i < ((PackingEntity) piece.getPackingList().get(0)).getUnitList().size(); i++) {
				PackingEntity.PackingUnit packingUnit = (PackingEntity.PackingUnit) ((PackingEntity) piece.getPackingList().get(0)).getUnitList().get(i);
				unitNames.add(packingUnit.getUnitName() + " ( " + packingUnit.getUnitQty() + " ) ");
				unitQtys.add(packingUnit.getUnitQty());
				if (StringUtils.isEqual("EA", packingUnit.getUnitCode())) {
					selectedUnitIndex = i;
				}
			}
		}
		// When no packing units exist, the single unit added here has a multiplier of 1 and is
		// preselected.
		if (0 == unitNames.size()) {
			// 啥都没有，弄个virtual unit塞进去得了
			unitQtys.add(1);
			unitNames.add(StringUtils.getString(R.string.ea) + " ( 1 ) ");
			selectedUnitIndex = 0;
		}
		// The entered count is multiplied by the chosen unit's quantity, and the result is stored
		// as both counted and total quantity. For example, 3 with a unit qty of 12 stores 36. Text
		// that Integer.parseInt rejects, such as a number too large for an int, shows
		// qty_not_legal.
		InputItem quantityField = new InputItem(this, null, R.string.quantity) {
			@Override
			public boolean validate() {
				String userInput = getEditText().getText().toString().trim();
				if (TextUtils.isEmpty(userInput)) {
					showToast(R.string.qty_cant_be_null);
					return false;
				} else {
					if (-1 == selectedUnitIndex) {
						showToast(R.string.please_select_unit);
						return false;
					} else {
						try {
							int qty = Integer.parseInt(userInput);
							piece.setCountedQty(qty * unitQtys.get(selectedUnitIndex));
							piece.setTotalQty(qty * unitQtys.get(selectedUnitIndex));
							return true;
						} catch (Exception e) {
							showToast(R.string.qty_not_legal);
							return false;
						}
					}
				}
			}
		};
		quantityField.getEditText().setSingleLine();
		quantityField.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		// The piece's counted quantity is prefilled only when unit index 0 is selected, as with
		// the fallback unit or an "EA" unit listed first; any other case starts at "1".
		quantityField.getEditText().setText(0 == selectedUnitIndex ? (piece.getCountedQty() + "") : "1");
		inputFields.add(quantityField);
		container.addView(quantityField.getView());

		// The dialog items are in the same order as unitQtys, so a selected position indexes both
		// lists.
		statsDialog.setItems(unitNames);

		// No unit is preselected when the packing has no "EA" unit
		final InfoRow unitRow = new InfoRow(this, R.string.units, -1 == selectedUnitIndex
				? StringUtils.getString(R.string.please_select) : unitNames.get(selectedUnitIndex));
		container.addView(unitRow.getView());
		unitRow.getValueView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				statsDialog.show();
			}
		});
		statsDialog.setOnItemSelectListener(new OnItemSelectListener() {
			@Override
			public void onItemSelected(int position, String item) {
				// Changing the unit after typing a quantity is enough, because the multiplier is
				// read only when the quantity is checked.
				selectedUnitIndex = position;
				unitRow.getValueView().setText(unitNames.get(selectedUnitIndex));

			}
		});

		// The quantity field is always added, so the list is never empty here and its last element
		// is the quantity input.
		bindEnterKeyNavigation(inputFields);
		inputFields.get(inputFields.size() - 1).getEditText().setOnKeyListener(this);

		// Keep manufacture and expiration dates in sync using the item's days to expire
		if (null != manufactureDateInput && null != expirationDateInput) {
			// Sync is turned on only once both date inputs exist.
			dateSyncEnabled = true;
			manufactureDateInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String keyword = s.toString().trim();
					// Acts only on a full eight-digit entry while the flag allows it, so partial
					// typing and the other watcher's writes are ignored.
					if (8 == keyword.length() && dateSyncEnabled) {
						SimpleDateFormat yyyyMMddFormat = new SimpleDateFormat("yyyyMMdd");
						try {
							Date manuDate = yyyyMMddFormat.parse(keyword);
							Calendar expirationCal = Calendar.getInstance();
							expirationCal.setTime(manuDate);
							// Calendar rolls an out-of-range day into the next month; in a 30-day
							// month, day 28 plus 5 days to expire becomes day 3 of the following
							// month.
							int day = expirationCal.get(Calendar.DATE);
							expirationCal.set(Calendar.DATE, day + itemDetail.getDaysToExpire());
							String expirationStr = yyyyMMddFormat.format(expirationCal.getTime());

							// The flag is off during the write so the expiration watcher does not
							// compute the manufacture date back again.
							dateSyncEnabled = false;
							expirationDateInput.setText(expirationStr);
							dateSyncEnabled = true;
						} catch (Exception e) {
							// When the manufacture text does not parse, the expiration field is
							// cleared.
							expirationDateInput.setText("");
						}
					}
				}
			});
			expirationDateInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String keyword = s.toString().trim();
					if (8 == keyword.length() && dateSyncEnabled) {
						SimpleDateFormat yyyyMMddFormat = new SimpleDateFormat("yyyyMMdd");
						try {
							Date expirationDate = yyyyMMddFormat.parse(keyword);
							Calendar manufactureCal = Calendar.getInstance();
							manufactureCal.setTime(expirationDate);
							// Works the other way: subtracting the days to expire from the
							// expiration day gives the manufacture date, and the month rolls back
							// when the day drops below 1.
							int day = manufactureCal.get(Calendar.DAY_OF_MONTH);
							manufactureCal.set(Calendar.DAY_OF_MONTH, day - itemDetail.getDaysToExpire());
							String manuDateStr = yyyyMMddFormat.format(manufactureCal.getTime());

							dateSyncEnabled = false;
							manufactureDateInput.setText(manuDateStr);
							dateSyncEnabled = true;
						} catch (Exception e) {
							manufactureDateInput.setText("");
						}
					}
				}
			});
			// Defaults were written before the watchers were attached, so one date is set again to
			// start a sync. When both defaults exist, the expiration date is used and the
			// manufacture date is derived from it.
			if (!TextUtils.isEmpty(itemDetail.getExpirationDate())) {
				expirationDateInput.setText(itemDetail.getExpirationDate().replaceAll("-", ""));
			} else if (!TextUtils.isEmpty(itemDetail.getManufactureDate())) {
				manufactureDateInput.setText(itemDetail.getManufactureDate().replaceAll("-", ""));
			}
		}
	}

	@Override
	public void initView(View view) {
		// Both toolbar buttons and the confirm button route to onClick.
		viewHelper.toolbar().setTitle(R.string.addStock).setLeftClickListener(this).setRightClickListener(this);
		viewHelper.setClickListener(this, R.id.confirmToNext);
		container = (AutoLinearLayout) viewHelper.findView(R.id.container);
	}

	@Override
	public int getLayoutId() {
		// This layout must contain R.id.container and R.id.confirmToNext, which initView looks up.
		return R.layout.activity_addstock_property;
	}

}
