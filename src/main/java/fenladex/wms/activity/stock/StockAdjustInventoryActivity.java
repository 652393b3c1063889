/*
 * Changes the inventory status of one stock row. initView takes the row from the cached stock
 * query result, using the cached row index, and shows its item code, name and current status. It
 * then starts two separate loads: one fills a picker with adjustment reasons, the other fills a
 * status picker and swaps the raw status id on screen for its label. Confirm maps the chosen label
 * back to an id and posts it with the row id, the on-hand quantity and the reason identifier. On
 * success it updates the row, posts a stock-changed event and closes the screen.
 */
package fenladex.wms.activity.stock;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.databinding.ActivityStockAdjustInventorystsBinding;
import fenladex.wms.entity.QueryCommonEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.StringResultEntity;
import fenladex.wms.entity.stock.AdjustInfoEntity;
import fenladex.wms.entity.stock.StockQueryDetailEntity;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.JsonParser;
import unnamed.Navigator;
import unnamed.OptionPicker;
import unnamed.OnItemClickListener;
import unnamed.QueryCommonRequest;
import unnamed.ResultCallback;
import unnamed.StringUtils;

public class StockAdjustInventoryActivity extends BaseBindingActivity<ActivityStockAdjustInventorystsBinding>
{

	/**
	 * Stays null until loadInventoryStsOptions succeeds or if that load fails; a null reply is
	 * replaced by an empty list.
	 */
	private List<QueryCommonEntity> inventoryStsList;

	/**
	 * The detail row this screen edits; submitAdjustment reads its id and quantity and writes the
	 * new status and id back into it.
	 */
	private StockQueryDetailEntity.StockDetail itemDetail = null;

	/**
	 * Kept so getReasonIdentifier can map the reason text shown back to its identifier.
	 */
	private AdjustInfoEntity adjustInfo = null;

	/**
	 * Built only when the reason list loads; until then onClick ignores taps on the reason field.
	 */
	private OptionPicker reasonPopup=null;

	/**
	 * Built once the status request succeeds; until then taps on the status field do nothing.
	 */
	private OptionPicker inventoryStsPopup=null;

	/**
	 * Returns the id of the first entry with this label, or null if none matches or
	 * inventoryStsList has not loaded yet.
	 */
	private String findIdByLabel(String inventorySts){

		if (inventoryStsList == null){
			return null;
		}
		for (QueryCommonEntity entity : inventoryStsList){
			if(TextUtils.equals(inventorySts,entity.getLabel())){
				return entity.getId();
			}
		}
		return null;
	}
	
	// 提交库存调整
	private void submitAdjustment()
	{
		// The field holds a label only after the status options load; before that it holds the raw
		// status id set in initView.
		final String inventory_String = binding.adjustInventorySts.getText().toString().trim();
		
		if (TextUtils.isEmpty(inventory_String))
		{
			showError(R.string.inventorySts_can_not_be_null);
			return;
		}

		// Gives null when options are not loaded or the field still shows a raw id with no
		// matching label, so the same error is shown as for an empty field.
		final String newStatusId = findIdByLabel(inventory_String);
		if (newStatusId == null)
		{
			showError(R.string.inventorySts_can_not_be_null);
			return;
		}

		// Skips a second submit while one is running; both callbacks clear the lock.
		if (requestLock().get())
		{
			return;
		}
		requestLock().set(true);
		final ProgressDialog progressDialog = showProgressDialog();



		// The whole on-hand quantity is sent in EA units; remark is null when no reason is chosen
		// or the text matches no loaded reason.
		HttpClient.post().url("wms/rf/invQuery/adjustStatus")
				.param("id", itemDetail.getId())
				.param("newStatus", newStatusId)
				.param("qty", itemDetail.getOnHandQty())
				.param("quantityUm", "EA")
				.param("refType", "STATUS_CHANGE")
				.param("remark", getReasonIdentifier())

				.execute(new ResultCallback<StringResultEntity>()
		{
			@Override
			public void onFailure(String result)
			{
				progressDialog.dismiss();
				requestLock().set(false);
				showError(result);
			}

			@Override
			public void onSuccess(StringResultEntity wsResultEntity, String result)
			{
				progressDialog.dismiss();
				requestLock().set(false);
				if (wsResultEntity == null)
				{
					showError(result);
				}
				else
				{
					if (wsResultEntity.isError())
					{
						showError(wsResultEntity.getMsg());
					}
					else
					{

						// Stores the status id, not the label.
						itemDetail.setInventorySts(newStatusId);

						if (!TextUtils.isEmpty(wsResultEntity.getData())) {
							try {
								// Only a whole number is taken as the new id, so a reply of "0042"
								// becomes "42"; any other text leaves the id as it was.
								itemDetail.setId(String.valueOf(Integer.parseInt(wsResultEntity.getData())));
							}catch (Exception e){
								// keep the old id when the returned one is not a number
							}
						}

						// Lets other screens refresh their stock data before this one closes.
						EventDispatcher.post(EventCodes.STOCK_CHANGED);
						showToast(R.string.action_success);
						finish();
					}
				}
			}
		});
	}
	
	private void loadAdjustInfo()
	{
		final ProgressDialog progressDialog = showProgressDialog();

		HttpClient.get().url("wms/rf/invQuery/extraInfo").execute(new ResultCallback<AdjustInfoEntity>()
		{
			@Override
			public void onFailure(String result)
			{
				progressDialog.dismiss();
				showError(result);
			}

			@Override
			public void onSuccess(AdjustInfoEntity wsResultEntity, String result)
			{
				progressDialog.dismiss();
				if (wsResultEntity == null)
				{
					showError(result);
				}
				else
				{
					if (wsResultEntity.isError())
					{
						showError(wsResultEntity.getMsg());
					}
					else
					{
						// Stored even when its data is null, in which case no reason picker is
						// built.
						adjustInfo = wsResultEntity;

						if(adjustInfo.getData()==null){
							return;
						}
						if(adjustInfo.getData().getStatus_change_reason()!=null) {
							reasonPopup = new OptionPicker(StockAdjustInventoryActivity.this, binding.adjustReason);
							reasonPopup.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(int position) {
									reasonPopup.dismiss();
									// Only the description is shown; getReasonIdentifier later
									// finds the first reason with that description, so two reasons
									// with the same text both map to the first one.
									binding.adjustReason.setText(adjustInfo.getData().getStatus_change_reason().get(position).getDescription());
								}
							});

							ArrayList<String> reasonNames=new ArrayList<>();
							for(AdjustInfoEntity.AdjustReasons.AdjustReason item:adjustInfo.getData().getStatus_change_reason()){
								reasonNames.add(item.getDescription());
							}
							reasonPopup.setItems(reasonNames);
						}
					}
				}

			}
		});
	}

	private void loadInventoryStsOptions()
	{
		final ProgressDialog progressDialog = showProgressDialog();

		QueryCommonRequest queryCommonRequest = new QueryCommonRequest();
		queryCommonRequest.execute(new ResultCallback<List<QueryCommonEntity>>()
		{
			@Override
			public void onFailure(String result)
			{
				
				progressDialog.dismiss();
				showError(result);
				
			}

			@Override
			public void onSuccess(List<QueryCommonEntity> returnList, String result)
			{

				progressDialog.dismiss();
				inventoryStsList = returnList;
				
				// A null list becomes empty and the error comes from the raw reply text; an empty
				// list from the server shows no error.
				if (inventoryStsList == null || inventoryStsList.size() == 0)
				{
					if (inventoryStsList == null)
					{
						inventoryStsList = new ArrayList<QueryCommonEntity>();
						ResultEntity resultEntity = JsonParser.fromJson(result, ResultEntity.class);
						if (resultEntity != null)
						{
							showError(resultEntity.getMsg());

						}
						else
						{
							showError(result);
						}
					}

				}
				// Labels are kept in the same order as inventoryStsList, so a picker position
				// indexes that list directly.
				String[] inventoryStss = new String[inventoryStsList.size()];
				for (int i = 0; i < inventoryStsList.size(); i++)
				{
					inventoryStss[i] = inventoryStsList.get(i).getLabel();
					// If no option id matches the row's status, the field keeps the raw id and
					// submitting fails until the user picks a status.
					if (StringUtils.isEqual(itemDetail.getInventorySts(), inventoryStsList.get(i).getId()))
					{
						binding.adjustInventorySts.setText(inventoryStsList.get(i).getLabel());
					}
				}

				// Built even for an empty list, so the field still opens an empty picker.
				inventoryStsPopup = new OptionPicker(StockAdjustInventoryActivity.this, binding.adjustInventorySts);
				inventoryStsPopup.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						binding.adjustInventorySts.setText(inventoryStsList.get(position).getLabel());
						inventoryStsPopup.dismiss();
					}
				});

				inventoryStsPopup.setItems(java.util.Arrays.asList(inventoryStss));
			}
		});
	}

	/**
	 * Returns the identifier of the first reason whose description equals the trimmed field text,
	 * or null for empty text, unloaded reasons or no match.
	 */
	private String getReasonIdentifier(){

		final String resonText = binding.adjustReason.getText().toString().trim();

		if (TextUtils.isEmpty(resonText))
		{
			return null;
		}

		if(adjustInfo!=null && adjustInfo.getData()!=null && adjustInfo.getData().getStatus_change_reason()!=null){

			for(AdjustInfoEntity.AdjustReasons.AdjustReason item:adjustInfo.getData().getStatus_change_reason()){
				if(TextUtils.equals(item.getDescription(),resonText)){
					return item.getIdentifier();
				}
			}
		}

		return null;
	}


	
	@Override
	public void initView(View contentView)
	{
		binding.toolbar.setTitle(R.string.adjust_inventory).setLeftClickListener(this).setRightClickListener(this);
		binding.confirmToNext.setOnClickListener(this);
		StockQueryDetailEntity stockQueryDetailEntity = DataStore.getInstance().get(CacheKeys.STOCK_QUERY_DETAIL);

		// This cached index picks the row of the cached result that this screen edits.
		int focusedRow = DataStore.getInstance().getInt(CacheKeys.STOCK_DETAIL_INDEX);

		itemDetail = stockQueryDetailEntity.getData().get(focusedRow);
		binding.itemCode.setText(itemDetail.getItemCode());
		binding.itemName.setText(itemDetail.getItemName());
		binding.adjustInventorySts.setText(itemDetail.getInventorySts());
		binding.adjustInventorySts.setOnClickListener(this);
		binding.adjustReason.setOnClickListener(this);

		// Each load shows its own progress dialog; the two may finish in either order.
		loadAdjustInfo();

		loadInventoryStsOptions();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_stock_adjust_inventorysts;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.toolbar_left:
				super.goBack();
				break;
			case R.id.toolbar_right:
				// The right toolbar button goes to the main screen instead of back.
				Navigator.navigateTo(this, MainActivity.class);
				break;

			case R.id.confirmToNext:
				submitAdjustment();

				break;
			case R.id.adjust_inventorySts:

				if(inventoryStsPopup!=null) {

					inventoryStsPopup.show();
				}
				break;
			case R.id.adjust_reason:

				if(reasonPopup!=null) {
					reasonPopup.show();
				}
				break;
			default:
				break;
		}
	}

}
