/*
 * Takes a container (LPN) code for the item being checked in. It either tags mixed-receipt
 * entities and confirms, or posts the shared CheckInParams through ApiRequest and branches on the
 * reply. In group mode the remaining quantity held in PreferencesHelper is posted one pack-sized
 * part per container until the rest fits, and that last part is posted with quick set to true.
 * Container ids from each successful post accumulate in containerIds and are stored in DataStore.
 * A true quick flag sets quickMode, after which the next submit skips the code and moves to the
 * following step. The response callback reaches private state through the static helpers at the
 * end.
 */
package fenladex.wms.activity.checkin;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.checkin.MixReceiptEntity;
import fenladex.wms.entity.checkin.QuickCheckEntity;
import fenladex.wms.utils.SoundPlayer;

import unnamed.ApiRequest;
import unnamed.CacheKeys;
import unnamed.CheckInParams;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.JsonParser;
import unnamed.Navigator;
import unnamed.PreferencesHelper;
import unnamed.ResultCallback;
import unnamed.StringUtils;

public class ContainerActivity extends ReceiptBaseActivity
		implements
			View.OnKeyListener {

	private CheckInParams currentItem = null;// 当前商品

	private EditText containerCodeInput = null;// 容器号(LPN)输入框
	/**
	 * Ids from every successful group-mode post, accumulated across submits and republished under
	 * CONTAINER_IDS after each one.
	 */
	private List<Integer> containerIds = null;
	/**
	 * Set from the quick flag after a successful group-mode post; when true in group mode,
	 * submitContainer ignores the input and advances.
	 */
	private boolean quickMode;
	/**
	 * Remaining quantity when the screen opened in group mode with a pack unit; otherwise it stays
	 * -1, and the last post then leaves the item quantity alone.
	 */
	private int initialQty = -1;

	private void submitContainer(boolean scanded) {
		// This block runs after the final part has been posted: it confirms the group putaway,
		// opens quick putaway, closes the screen for serial-tracked items, or finishes receiving.
		if (PreferencesHelper.getInstance().isGroupMode() && quickMode) {
			if (1 == PreferencesHelper.getInstance().getConfig()
					.getGroupPutaway()) {// 收货组上架
				onConfirmClicked();
			} else {// 收货
				if (1 == PreferencesHelper.getInstance()
						.getConfig().getUseQuickCheckIn()) {// 快速收货
					openActivity(QuickPutawayActivity.class);
				} else {
					if (1 == PreferencesHelper.getInstance()
							.getInStockDetail().getTrackSerialNum()) {// SN收货
						finish();
					} else {
						PreferencesHelper.getInstance().finishReceiving();
					}
				}
			}
			return;
		}

		String containerCode = this.containerCodeInput.getText().toString()
				.trim();
		// The field is cleared before validation, so both accepted and rejected input leave it
		// empty for the next scan.
		this.containerCodeInput.setText("");
		if (TextUtils.isEmpty(containerCode)) {
			if (scanded) {
				SoundPlayer.INSTANCE.playError();
			}
			showError(R.string.lpn_cannot_be_null);
			return;
		} else {

			// With LPN receiving 2 nothing is posted here; the code is set on the first entity of
			// each mixed-receipt map and the base confirm runs.
			if (2 == PreferencesHelper.getInstance().getConfig()
					.getLpnReceiving()) {
				List<Map<String, MixReceiptEntity>> matchItems = DataStore
						.getInstance().get(CacheKeys.MIX_RECEIPT_ITEMS);

				if (null == matchItems || matchItems.size() == 0) {
					showError(R.string.data_error);
					finish();
					return;
				} else {
					for (Map<String, MixReceiptEntity> item : matchItems) {
						if (null == item || item.size() == 0) {
							continue;
						}
						Map.Entry<String, MixReceiptEntity> entry = item
								.entrySet().iterator().next();
						final MixReceiptEntity mixEntity = entry.getValue();
						if (null == mixEntity) {
							continue;
						}
						mixEntity.setContainerCode(containerCode);
					}
				}

				onConfirmClicked();
			} else {
				currentItem.setContainerCode(containerCode);
				// Quick putaway allowed means the whole item goes in one post marked as final.
				if (1 == PreferencesHelper.getInstance()
						.getConfig().getAllowQuickPutaway()) {
					postCheckin(true, scanded);
				} else if (PreferencesHelper.getInstance().isGroupMode()) {
					// A part is one pack times the ratio: unit 10 and ratio 2 give 20, so 45
					// remaining posts 20, then 20, then the last 5 with quick true. A remainder
					// equal to one part counts as the last part.
					int minUnit = PreferencesHelper.getInstance().getPackUnit()
							.getUnitQty();
					int ratio = PreferencesHelper.getInstance()
							.getInStockDetail().getQtyRatio();
					if (ratio > 1) {
						minUnit = minUnit * ratio;
					}
					int remainQty = PreferencesHelper.getInstance()
							.getRemainQty();
					if (remainQty > minUnit) {
						PreferencesHelper.getInstance()
								.setCurrentQty(minUnit);
						// pendingQty is what the success callback later subtracts from the
						// remaining quantity.
						PreferencesHelper.getInstance().setPendingQty(minUnit);
						postCheckin(false, scanded);
					} else {
						PreferencesHelper.getInstance()
								.setCurrentQty(remainQty);
						PreferencesHelper.getInstance()
								.setPendingQty(remainQty);
						postCheckin(true, scanded);
					}
				} else {
					postCheckin(true, scanded);
				}
			}
		}
	}

	/**
	 * quick marks the final post of the item, and scanded only controls sounds. The body is the
	 * current CheckInParams, including any container code and quantities set just before.
	 */
	private void postCheckin(final boolean quick, final boolean scanded) {
		new ApiRequest().body(currentItem).tag(getRequestTag())
				.execute(new ResultCallback<String>() {

			@Override
			public String parseResponse(String response) {
				return response;
			}

			@Override
			public void onSuccess(String url, String response) {
				// Outside group mode, the config's quick check-in value picks between opening
				// quick putaway and finishing receiving, unless the reply carries ZPL to print.
				if (!PreferencesHelper.getInstance().isGroupMode()) {
					if (PreferencesHelper.getInstance().getConfig()
							.getUseQuickCheckIn() == 1) {
						QuickCheckEntity result = (QuickCheckEntity) JsonParser
								.fromJson(response, QuickCheckEntity.class);
						// A reply that does not parse is shown as the error text itself.
						if (null == result) {
							if (scanded) {
								SoundPlayer.INSTANCE.playError();
							}
							ContainerActivity.this.showError(response);
						} else if (result.isError()) {
							if (scanded) {
								SoundPlayer.INSTANCE.playError();
							}
							ContainerActivity.this.showError(result.getMsg());
						} else {
							if (scanded) {
								SoundPlayer.INSTANCE.playSuccess();
							}
							EventDispatcher.post(EventCodes.RECEIPT_REFRESH);
							EventDispatcher.post(EventCodes.ITEM_REFRESH);

							// Without ZPL the parsed result is stored for the quick putaway step
							// and the "quickPutaway" route is run.
							if (TextUtils.isEmpty(result.getData().getZpl())) {
								DataStore.getInstance().put(
										CacheKeys.QUICK_CHECK_RESULT, result);
								ContainerActivity.navigateTo(
										ContainerActivity.this,
										"quickPutaway");
							} else {
								ContainerActivity.this.printZpl(
										result.getData().getZpl(), true);
							}
						}
					} else {
						// Any exception in this block, including a null getData(), makes the same
						// response be parsed again as a plain ResultEntity.
						try {
							QuickCheckEntity result = (QuickCheckEntity) JsonParser
									.fromJson(response, QuickCheckEntity.class);
							if (null == result) {
								if (scanded) {
									SoundPlayer.INSTANCE.playError();
								}
								ContainerActivity.this.showError(response);
							} else if (result.isError()) {
								if (scanded) {
									SoundPlayer.INSTANCE.playError();
								}
								ContainerActivity.this.showError(result.getMsg());
							} else {
								if (scanded) {
									SoundPlayer.INSTANCE.playSuccess();
								}
								ContainerActivity.this
										.showToast(R.string.action_success);
								EventDispatcher.post(EventCodes.RECEIPT_REFRESH);
								EventDispatcher.post(EventCodes.ITEM_REFRESH);

								if (TextUtils
										.isEmpty(result.getData().getZpl())) {
									PreferencesHelper.getInstance().finishReceiving();
								} else {
									ContainerActivity.this.printZpl(
											result.getData().getZpl(), false);
								}
							}
						} catch (Exception e) {
							ResultEntity result = (ResultEntity) JsonParser
									.fromJson(response, ResultEntity.class);
							if (null == result) {
								if (scanded) {
									SoundPlayer.INSTANCE.playError();
								}
								ContainerActivity.this.showError(response);
							} else if (result.isError()) {
								if (scanded) {
									SoundPlayer.INSTANCE.playError();
								}
								ContainerActivity.this.showError(result.getMsg());
							} else {
								if (scanded) {
									SoundPlayer.INSTANCE.playSuccess();
								}
								ContainerActivity.this
										.showToast(R.string.action_success);
								EventDispatcher.post(EventCodes.RECEIPT_REFRESH);
								EventDispatcher.post(EventCodes.ITEM_REFRESH);

								PreferencesHelper.getInstance().finishReceiving();
							}
						}
					}
				} else {
					QuickCheckEntity result = (QuickCheckEntity) JsonParser
							.fromJson(response, QuickCheckEntity.class);
					if (null == result) {
						if (scanded) {
							SoundPlayer.INSTANCE.playError();
						}
						ContainerActivity.this.showError(response);
					} else if (result.isError()) {
						if (scanded) {
							SoundPlayer.INSTANCE.playError();
						}
						ContainerActivity.this.showError(result.getMsg());
					} else {
						if (scanded) {
							SoundPlayer.INSTANCE.playSuccess();
						}
						ContainerActivity.this
								.showToast(R.string.action_success);
						EventDispatcher.post(EventCodes.RECEIPT_REFRESH);
						EventDispatcher.post(EventCodes.ITEM_REFRESH);

						// Rereads CheckInParams from DataStore, and the scanned quantity is taken
						// from its first quantity element.
						CheckInParams currentItem = DataStore
								.getInstance().get(CacheKeys.CHECK_IN_PARAMS);
						PreferencesHelper.getInstance().setScannedQty(
								currentItem.getQuantity().get(0));

						if (null != result.getData()
								&& null != result.getData().getContainerIds()) {
							// Appends to the live field list, so ids from earlier parts stay in
							// front.
							ContainerActivity
									.getContainerIds(ContainerActivity.this)
									.addAll(result.getData()
											.getContainerIds());
						}
						DataStore.getInstance().put(CacheKeys.CONTAINER_IDS,
								ContainerActivity
										.getContainerIds(ContainerActivity.this));

						ContainerActivity.setQuickMode(ContainerActivity.this,
								quick);
						if (quick) {// 快速上架
							// On the final post the quantity list is replaced by one value, the
							// remaining quantity when the screen opened.
							if (-1 != ContainerActivity
									.getInitialQty(ContainerActivity.this)) {
								currentItem.getQuantity().clear();
								currentItem.getQuantity().add(ContainerActivity
										.getInitialQty(ContainerActivity.this));
							}

							// The stored quick-check result carries only the accumulated container
							// ids.
							QuickCheckEntity newQuickCheck = new QuickCheckEntity();
							newQuickCheck.setData(new QuickCheckEntity.Data());
							newQuickCheck.getData().setContainerIds(
									ContainerActivity.getContainerIds(
											ContainerActivity.this));
							DataStore.getInstance().put(
									CacheKeys.QUICK_CHECK_RESULT,
									newQuickCheck);
						}
						// 非快速上架时扣减剩余数量
						if (!quick) {
							// Only non-final parts lower the remaining quantity. With 45 remaining
							// and a part of 20, it becomes 25. The final post leaves the remainder
							// unchanged.
							PreferencesHelper.getInstance().setRemainQty(
									PreferencesHelper.getInstance()
											.getRemainQty()
											- PreferencesHelper.getInstance()
													.getPendingQty());
							EventDispatcher
									.post(EventCodes.REMAIN_QTY_CHANGED);
						}

						ContainerActivity
								.refreshRemainQty(ContainerActivity.this);
						ContainerActivity.onQuickCheckResult(
								ContainerActivity.this, result);
					}
				}
			}

			@Override
			public void onFailure(String message) {
				if (scanded) {
					SoundPlayer.INSTANCE.playError();
				}
				ContainerActivity.this.showError(message);
			}
		});
	}

	/**
	 * Prints the reply's ZPL when present, passing true only in quick mode with quick check-in on.
	 * Without ZPL it repeats the post-final steps of submitContainer. A non-final part closes the
	 * screen only for a serial-tracked item with no pre-imported serials and piece check-in off.
	 * Otherwise the screen stays open for the next container.
	 */
	private void handleQuickCheckResult(QuickCheckEntity result) {
		if (null != result.getData()
				&& !TextUtils.isEmpty(result.getData().getZpl())) {
			printZpl(result.getData().getZpl(), quickMode
					&& 1 == PreferencesHelper.getInstance()
							.getConfig().getUseQuickCheckIn());
		} else {
			if (quickMode) {
				if (1 == PreferencesHelper.getInstance()
						.getConfig().getGroupPutaway()) {// 收货组上架
					onConfirmClicked();
				} else {// 收货
					if (1 == PreferencesHelper.getInstance()
							.getConfig().getUseQuickCheckIn()) {// 快速收货
						openActivity(QuickPutawayActivity.class);
					} else {
						PreferencesHelper.getInstance().finishReceiving();
					}
				}
			} else if (1 == PreferencesHelper.getInstance()
					.getInStockDetail().getTrackSerialNum()) {// SN收货
				if (PreferencesHelper.getInstance().getInStockDetail()
						.getPreImportSerialNum() == 0
						&& PreferencesHelper.getInstance().getConfig()
								.getCheckinByPiece() == 0) {
					finish();
				}
			}
		}
	}

	/**
	 * Shows the remainder as whole packs rounded up plus the base amount. With ratio 2, unit 10
	 * and 45 remaining: 45/2 is 22.5 and 22.5/10 is 2.25; since 45 mod 20 is not zero this becomes
	 * 3.25, shown as 3 packs with 22.5 units.
	 */
	private void updateRemainText() {
		if (!PreferencesHelper.getInstance().isGroupMode()) {
			return;
		}
		int unitQty = PreferencesHelper.getInstance().getPackUnit()
				.getUnitQty();
		int remainQty = PreferencesHelper.getInstance().getRemainQty();
		int ratio = PreferencesHelper.getInstance().getInStockDetail()
				.getQtyRatio();
		if (ratio > 1) {
			BigDecimal m = new BigDecimal(remainQty);
			BigDecimal n = new BigDecimal(ratio);
			BigDecimal b = new BigDecimal(unitQty);
			BigDecimal uc = m.divide(n, 6, RoundingMode.HALF_UP);
			BigDecimal nc = uc.divide(b, 6, RoundingMode.HALF_UP);
			if ((remainQty % (unitQty * ratio)) != 0) {
				nc = nc.add(BigDecimal.ONE);
			}
			StringBuffer remain = new StringBuffer();
			remain.append(nc.intValue())
					.append(StringUtils.getString(R.string.pl)).append(" ( ")
					.append(uc.stripTrailingZeros().toPlainString())
					.append(PreferencesHelper.getInstance().getInStockDetail()
							.getUnitDesc())
					.append(" )");
			viewHelper.setText(R.id.remain, remain.toString());
		} else {
			StringBuffer remain = new StringBuffer();
			// Ceiling division: 45 with a unit of 10 gives 4 plus 1, so 5 packs; 40 gives exactly
			// 4.
			remain.append((remainQty / unitQty)
					+ (remainQty % unitQty == 0 ? 0 : 1))
					.append(StringUtils.getString(R.string.pl)).append(" ( ")
					.append(remainQty)
					.append(PreferencesHelper.getInstance().getInStockDetail()
							.getUnitDesc())
					.append(" )");
			viewHelper.setText(R.id.remain, remain.toString());
		}
	}

	@Override
	public void focusInput() {
		focusInput(containerCodeInput);
	}

	@Override
	public void initData() {
		currentItem = (CheckInParams) DataStore.getInstance()
				.get(CacheKeys.CHECK_IN_PARAMS);
		containerCodeInput = viewHelper.findView(R.id.container_code);
		containerCodeInput.setOnKeyListener(this);

		containerIds = new ArrayList<>();
		// In mode 2 the notice text is switched to the container code prompt.
		if (PreferencesHelper.getInstance().getMode() == 2) {
			viewHelper.setText(R.id.notice,
					R.string.container_code);
		}
		// initialQty is captured once here, before any part is posted, so it reflects the full
		// remainder on entry.
		if (PreferencesHelper.getInstance().isGroupMode()
				&& null != PreferencesHelper.getInstance().getPackUnit()) {
			initialQty = PreferencesHelper.getInstance().getRemainQty();
			updateRemainText();
		}
	}

	@Override
	public void initView(View view) {

		PreferencesHelper.getInstance().bindProgress(this, R.id.progressView,
				true);

		viewHelper
				.toolbar()
				.setTitle(PreferencesHelper.getInstance().getConfig().getName())
				.setLeftClickListener(this).setRightClickListener(this);
		viewHelper.setClickListener(this, R.id.confirmToNext);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.confirmToNext : {
				submitContainer(false);
				break;
			}
			case R.id.toolbar_left :
				super.goBack();
				break;
			case R.id.toolbar_right :
				Navigator.navigateTo(this, MainActivity.class);
				break;
			default :
				break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (isEnterKey(keyCode, event)) {
			submitContainer(true);
			return true;
		}
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_container;
	}

	public static void navigateTo(ContainerActivity activity, String route) {
		activity.performAction(route);
	}

	/**
	 * Returns the field's list itself, so additions through it change containerIds.
	 */
	public static List getContainerIds(ContainerActivity activity) {
		return activity.containerIds;
	}

	/**
	 * Returns the value it stored.
	 */
	public static boolean setQuickMode(ContainerActivity activity, boolean value) {
		activity.quickMode = value;
		return value;
	}

	public static int getInitialQty(ContainerActivity activity) {
		return activity.initialQty;
	}

	public static void refreshRemainQty(ContainerActivity activity) {
		activity.updateRemainText();
	}

	public static void onQuickCheckResult(ContainerActivity activity, QuickCheckEntity result) {
		activity.handleQuickCheckResult(result);
	}
}
