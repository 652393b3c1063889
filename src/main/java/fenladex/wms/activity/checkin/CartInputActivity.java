/*
 * Collects a cart code and a cart position for the item being checked in, then confirms through
 * onConfirmClicked from the base class. In the normal flow both values are written onto the shared
 * CheckInParams. They are also remembered per item code in a map kept in DataStore under CART_MAP,
 * so the item's last-added cart is prefilled next time and re-entering a known cart recalls its
 * position. When the config's LPN receiving value is 2 the map is never used. In that case the
 * values go onto every mixed-receipt entity in MIX_RECEIPT_ITEMS instead. restoreCartMap writes
 * into both inputs, so they must already be found.
 */
package fenladex.wms.activity.checkin;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.entity.checkin.CartMapEntity;
import fenladex.wms.entity.checkin.MixReceiptEntity;
import fenladex.wms.utils.SoundPlayer;

import unnamed.CacheKeys;
import unnamed.CheckInParams;
import unnamed.DataStore;
import unnamed.Navigator;
import unnamed.PreferencesHelper;
import unnamed.StringUtils;

public class CartInputActivity extends ReceiptBaseActivity
		implements
			View.OnKeyListener {

	private CheckInParams currentItem = null;// 当前商品

	private EditText cartCodeInput = null;
	private EditText groupIndexInput = null;

	/**
	 * Keyed by item code; every list created here starts with one entry and holds each cart code
	 * once, so its last element is the most recently added new cart.
	 */
	private Map<String, List<CartMapEntity>> cartMap = null;// 托盘容器信息

	private void restoreCartMap() {
		if (2 == PreferencesHelper.getInstance().getConfig()
				.getLpnReceiving()) {
			return;
		}
		// currentItem is read here and must be non-null for every later map lookup by item code.
		this.currentItem = (CheckInParams) DataStore.getInstance()
				.get(CacheKeys.CHECK_IN_PARAMS);
		this.cartMap = (Map<String, List<CartMapEntity>>) DataStore
				.getInstance().get(CacheKeys.CART_MAP);
		// The map is created on first use and stored back in DataStore, so a later instance of
		// this screen finds the same entries.
		if (null == cartMap) {
			cartMap = new HashMap<String, List<CartMapEntity>>();
			DataStore.getInstance().put(CacheKeys.CART_MAP, cartMap);
		} else {
			List<CartMapEntity> list = cartMap.get(currentItem.getItemCode());
			if (null != list) {
				// With carts A then B added for this item, B and its position are prefilled, and
				// the caret moves to the end of the position text.
				CartMapEntity cartMapEntity = list.get(list.size() - 1);
				cartCodeInput.setText(cartMapEntity.getCart());
				groupIndexInput.setText(cartMapEntity.getGroupIndex());
				groupIndexInput.setSelection(groupIndexInput.getText()
						.toString().length());
			}
		}
	}

	private void fillGroupIndexForCart(String cartCode) {
		if (2 == PreferencesHelper.getInstance().getConfig()
				.getLpnReceiving()) {
			return;
		}
		List<CartMapEntity> list = cartMap.get(currentItem.getItemCode());
		if (null == list) {
			return;
		}
		// Scans from the newest entry; the first matching cart supplies its remembered position,
		// which is then selected so the next typed or scanned value replaces it.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (StringUtils.isEqual(list.get(i).getCart(), cartCode)) {
				groupIndexInput.setText(list.get(i).getGroupIndex());
				focusInput(groupIndexInput);
				groupIndexInput.selectAll();
				return;
			}
		}
	}

	/**
	 * An existing cart only gets its position overwritten and keeps its place in the list; an
	 * unknown cart is appended.
	 */
	private void addCartEntry(String cart, String index) {
		if (2 == PreferencesHelper.getInstance().getConfig()
				.getLpnReceiving()) {
			return;
		}
		List<CartMapEntity> list = cartMap.get(currentItem.getItemCode());
		if (null == list) {
			list = new ArrayList<CartMapEntity>();
			cartMap.put(currentItem.getItemCode(), list);

			CartMapEntity cartMapEntity = new CartMapEntity();
			cartMapEntity.setGroupIndex(index);
			cartMapEntity.setCart(cart);
			list.add(cartMapEntity);
		} else {
			for (CartMapEntity e : list) {
				if (StringUtils.isEqual(e.getCart(), cart)) {
					e.setGroupIndex(index);
					return;
				}
			}
			CartMapEntity cartMapEntity = new CartMapEntity();
			cartMapEntity.setGroupIndex(index);
			cartMapEntity.setCart(cart);
			list.add(cartMapEntity);
		}
	}

	/**
	 * Falls back to addCartEntry whenever no entry for this cart exists, so the map ends with
	 * exactly one entry per cart either way.
	 */
	private void updateCartEntry(String cart, String index) {
		if (2 == PreferencesHelper.getInstance().getConfig()
				.getLpnReceiving()) {
			return;
		}
		List<CartMapEntity> list = cartMap.get(currentItem.getItemCode());
		if (null == list) {
			addCartEntry(cart, index);
			return;
		}
		for (CartMapEntity e : list) {
			if (StringUtils.isEqual(e.getCart(), cart)) {
				e.setGroupIndex(index);
				return;
			}
		}
		addCartEntry(cart, index);
	}

	/**
	 * scanded is true only for the Enter key on the position field, and only then are sounds
	 * played or soundEnabled set.
	 */
	private void submitCart(boolean scanded) {

		final String cartCode = cartCodeInput.getText().toString().trim();
		// Reads the same position field as groupIndexInput, looked up again by id.
		final String groupIndex = viewHelper.findEditText(R.id.group_index)
				.getText().toString().trim();

		if (TextUtils.isEmpty(cartCode)) {
			if (scanded) {
				SoundPlayer.INSTANCE.playError();
			}
			showError(R.string.cartCode_can_not_be_null);
			focusInput(cartCodeInput);
			return;
		}

		if (2 == PreferencesHelper.getInstance().getConfig()
				.getLpnReceiving()) {
			List<Map<String, MixReceiptEntity>> matchItems = DataStore
					.getInstance().get(CacheKeys.MIX_RECEIPT_ITEMS);

			// An empty mixed-receipt list shows an error and closes the screen without confirming.
			if (null == matchItems || matchItems.size() == 0) {
				showError(R.string.data_error);
				finish();
				return;
			} else {
				for (Map<String, MixReceiptEntity> item : matchItems) {
					if (null == item || item.size() == 0) {
						continue;
					}
					// Only the first entry of each map is used; empty maps and null entities are
					// skipped.
					Map.Entry<String, MixReceiptEntity> entry = item.entrySet()
							.iterator().next();
					MixReceiptEntity mixEntity = entry.getValue();
					if (null == mixEntity) {
						continue;
					}
					mixEntity.setReceivingCartId(cartCode);
					mixEntity.setReceivingCartPos(groupIndex);
				}
				if (scanded) {
					soundEnabled = true;
				}
				onConfirmClicked();
				return;
			}
		} else {

			// Written onto the shared CheckInParams before confirming, and remembered for this
			// item's cart.
			currentItem.setReceivingCartId(cartCode);
			currentItem.setReceivingCartPos(groupIndex);
			updateCartEntry(cartCode, groupIndex);
		}

		if (scanded) {
			soundEnabled = true;
		}
		onConfirmClicked();
	}

	@Override
	public void focusInput() {
		// An empty cart field takes focus first; once it is filled, the position field does.
		if (TextUtils.isEmpty(cartCodeInput.getText().toString().trim())) {
			focusInput(cartCodeInput);
		} else {
			focusInput(groupIndexInput);
		}
	}

	@Override
	public void initData() {
		restoreCartMap();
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

		this.cartCodeInput = viewHelper.findView(R.id.group_code);
		this.groupIndexInput = viewHelper.findView(R.id.group_index);

		cartCodeInput.setOnKeyListener(this);
		groupIndexInput.setOnKeyListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.confirmToNext :
				submitCart(false);
				break;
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
		// Enter on the cart field recalls that cart's position and moves on without submitting;
		// Enter on the position field submits as a scan. Returning true consumes Enter, while
		// other keys pass through.
		if (isEnterKey(keyCode, event)) {
			int id = v.getId();
			switch (id) {
				case R.id.group_code : {
					String cartCode = cartCodeInput.getText().toString().trim();
					if (!TextUtils.isEmpty(cartCode)) {
						fillGroupIndexForCart(cartCode);
						SoundPlayer.INSTANCE.playSuccess();
						focusInput(groupIndexInput);
					} else {
						SoundPlayer.INSTANCE.playError();
						showError(R.string.cartCode_can_not_be_null);
					}
					break;
				}
				case R.id.group_index : {
					submitCart(true);
					break;
				}
				default :
					break;
			}
			return true;
		}
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_cart_input;
	}
}
