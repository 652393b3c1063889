/*
 * Lets an operator type or scan a task code or an LPN to start a work order, then asks the server
 * for the matching task and opens the pick or putaway screen it calls for. The preference entry
 * read from the DataStore in initData picks the input mode, whether blank input is allowed and
 * which screen opens next. Both task loaders check and set a shared request lock and disable the
 * input field while a request runs. Both clear the lock in each callback before handling the
 * result. In task-code mode an optional list of open tasks is loaded, refreshed on an event, and a
 * tap on a task loads it.
 */
package fenladex.wms.activity.workOrder;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.replish.ReplishOpenTaskEntity;
import fenladex.wms.entity.replish.ReplishPrefEntity;
import fenladex.wms.entity.replish.ReplishTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.holder.Holder;

import unnamed.CacheKeys;
import unnamed.EntityHandler;
import unnamed.DataStore;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.ParamsBuilder;
import unnamed.OnItemClickListener;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.EventCodes;

/**
 * 工单项
 */
public class WorkOrderCodeInputActivity extends BaseActivity implements
		OnItemClickListener, View.OnKeyListener {

	/**
	 * Single field for the task code or LPN; emptied on every submit and disabled while a task
	 * request is in flight.
	 */
	private EditText codeInput = null;

	/**
	 * Preference entry that drives every branch below; it is dereferenced without a null check, so
	 * it must be in the DataStore before this screen starts.
	 */
	private ReplishPrefEntity.PrefEntry prefEntity = null;

	/**
	 * Created only in task-code mode with showOpenTask equal to 1; otherwise it stays null, and
	 * the click listener and refresh event that use it are never registered.
	 */
	private BaseAdapter<Holder, ReplishOpenTaskEntity.Item> openTaskAdapter = null;

	@Override
	public void focusInput() {
		focusInput(codeInput);
	}

	@Override
	public void initData() {
		prefEntity = (ReplishPrefEntity.PrefEntry) DataStore.getInstance()
				.get(CacheKeys.WORK_ORDER_PREF);
		// Allowing LPN building together with the NORMAL replenishment method is rejected as a
		// backend misconfiguration, and the screen closes before any list setup.
		if (1 == prefEntity.getAllowBuildLPN()
				&& TextUtils.equals(prefEntity.getReplenishmentMethod(),
						"NORMAL")) {
			showToast(R.string.backend_configuration_error);
			finish();
			return;
		}
		if (TextUtils.equals(prefEntity.getTaskInitMethod(), "TASK_CODE")) {
			if (1 == prefEntity.getShowOpenTask()) {
				openTaskAdapter = new BaseAdapter<Holder, ReplishOpenTaskEntity.Item>(
						this) {

					@Override
					public int getItemLayoutId() {
						return R.layout.view_list_item;
					}

					@Override
					public void onBind(Holder holder,
								  ReplishOpenTaskEntity.Item dataBean) {
						holder.setText(dataBean.getTaskCode());
					}

					@Override
					public Holder createHolder(View containView) {
						return new Holder(containView);
					}
				};
				openTaskAdapter.setOnItemClickListener(this);
				RecyclerView supportRecyclerView = viewHelper.getRecyclerView();
				supportRecyclerView
						.addItemDecoration(new RecyclerViewDivider(this,
								"#e1e1e1"));
				supportRecyclerView.setLayoutManager(new LinearLayoutManager(
						this));
				supportRecyclerView.setAdapter(openTaskAdapter);
				// The list is filled at once, and the registered REFRESH_OPEN_TASK event lets
				// other screens ask for a reload through onEvent.
				loadOpenTasks();
				registerEvent(EventCodes.REFRESH_OPEN_TASK);
			}
		} else if (TextUtils
				.equals(prefEntity.getTaskInitMethod(), "CART_CODE")) {
			// In cart-code mode the field's label shows the LPN code text instead of the task code
			// text.
			viewHelper.setText(R.id.key, R.string.lpncode);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_relish_input;
	}

	@Override
	public void initView(View contentView) {
		viewHelper.toolbar().setTitle(R.string.workOrder)
				.setLeftClickListener(this).setRightClickListener(this);
		viewHelper.setText(R.id.key, R.string.task_code);
		codeInput = viewHelper.findEditText(R.id.value);
		codeInput.setOnKeyListener(this);
		viewHelper.setClickListener(this, R.id.confirmToNext);
	}

	@Override
	public void onItemClick(int position) {
		// The tapped position is kept under OPEN_TASK_POSITION for later readers; the load passes
		// scanned as false, so it plays no sounds.
		DataStore.getInstance()
				.putInt(CacheKeys.OPEN_TASK_POSITION, position);
		loadTaskByRmts(openTaskAdapter.getItem(position).getTaskCode(),
				false);
	}

	@Override
	public void onEvent(int eventType) {
		if (EventCodes.REFRESH_OPEN_TASK == eventType) {
			loadOpenTasks();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toolbar_left:
			goBack();
			break;
		case R.id.toolbar_right:
			Navigator.navigateTo(this, MainActivity.class);
			break;
		case R.id.confirmToNext:
			// The button counts as manual entry, so success and error sounds play only for
			// Enter-key submits.
			submitInput(false);
			break;
		}
	}

	// 对输入框的提交输入动作
	private void submitInput(boolean scanded) {
		// 获取输入值
		final String code = codeInput.getText().toString().trim();
		// 重置输入框（清空）
		codeInput.setText("");
		// In cart-code mode an LPN is mandatory; a blank value keeps focus in the field and plays
		// the error sound only for a scan.
		if (TextUtils.equals(prefEntity.getTaskInitMethod(), "CART_CODE")) {
			if (TextUtils.isEmpty(code)) {
				if (scanded) {
					SoundPlayer.INSTANCE.playError();
				}
				showToast(R.string.lpn_cannot_be_null);
				focusInput(codeInput);
				return;
			}

			loadPutawayTaskByLpn(code, scanded);
		} else {
			// A blank task code is accepted only when the task directed method is SYSTEM; the
			// request then goes out without initCode. For example, SYSTEM with a blank field calls
			// loadTaskByRmts(null, ...).
			if (TextUtils.isEmpty(code)) {
				if (StringUtils.isEqual("SYSTEM",
						prefEntity.getTaskDirectedMethod())) {
					loadTaskByRmts(null, scanded);
				} else {
					if (scanded) {
						SoundPlayer.INSTANCE.playError();
					}
					showToast(R.string.task_code_cant_be_empty);
					focusInput(codeInput);
				}
				return;
			}
			loadTaskByRmts(code, scanded);
		}

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// The Enter key submits as a scan, so outcomes play sounds; returning true consumes the
		// key.
		if (isEnterKey(keyCode, event)) {
			submitInput(true);
			return true;
		}
		return false;
	}

	// 加载上架任务
	private void loadPutawayTaskByLpn(final String lpnCode,
			final boolean scanned) {
		// If a request is already running, this one is refused with a try-again toast, not queued;
		// the lock is cleared in both callbacks so the next submit can go through.
		if (requestLock().get()) {
			if (scanned) {
				SoundPlayer.INSTANCE.playError();
			}
			showToast(R.string.try_again_later);
			return;
		}
		requestLock().set(true);
		final ProgressDialog dialog = showProgressDialog();
		codeInput.setEnabled(false);
		HttpClient.getInstance()
				.url("wms/rf/workOrder/getPutawayTaskByLpn")
				.param("prefId", prefEntity.getId())
				.param("initCode", lpnCode)
				.execute(new ResultCallback<ReplishTaskDetailEntity>() {

					@Override
					public void onFailure(String msg) {
						if (scanned) {
							SoundPlayer.INSTANCE.playError();
						}
						dialog.dismiss();
						codeInput.setEnabled(true);
						requestLock().set(false);
						showError(msg);
					}

					@Override
					public void onSuccess(ReplishTaskDetailEntity entity,
							String result) {
						dialog.dismiss();
						codeInput.setEnabled(true);
						requestLock().set(false);
						// Checks run in order: a null entity shows the raw response text, and an
						// error flag shows the server message. A "pick" reply is reported as a
						// configuration error, because this path only continues into putaway
						// screens. A reply with no details closes the screen.
						if (null == entity) {
							if (scanned) {
								SoundPlayer.INSTANCE.playError();
							}
							showError(result);
						} else if (entity.isError()) {
							if (scanned) {
								SoundPlayer.INSTANCE.playError();
							}
							showError(entity.getMsg());
						} else if (TextUtils.equals(entity.getMsg(), "pick")) {
							if (scanned) {
								SoundPlayer.INSTANCE.playError();
							}
							showToast(R.string.backend_configuration_error);
						} else {
							if (entity.getData() == null
									|| entity.getData().getDetails() == null
									|| entity.getData().getDetails().size() == 0) {
								if (scanned) {
									SoundPlayer.INSTANCE.playError();
								}
								showToast(R.string.data_error);
								finish();
								return;
							}
							// Scan rules are cached before the task is stored and the next screen
							// opens, so that screen can read both.
							cacheQrcodeRules(entity);

							DataStore
									.getInstance().put(CacheKeys.PUTAWAY_TASK,
											entity);
							if (scanned) {
								SoundPlayer.INSTANCE.playSuccess();
							}
							// SYSTEM item direction with putawayByPiece equal to 1 opens piece
							// putaway, SYSTEM with any other value opens normal putaway, and any
							// other method opens goods input.
							if (TextUtils.equals(prefEntity.getItemDirectedMethod(),
									"SYSTEM")) {
								if (1 == prefEntity.getPutawayByPiece()) {
									openActivity(WorkOrderPutPeaceActivity.class);
								} else {
									openActivity(WorkOrderPutAwayActivity.class);
								}
							} else {
								openActivity(WorkOrderPutGoodsInputActivity.class);
							}

						}
					}

					@Override
					public void onParsed(ReplishTaskDetailEntity entity) {
						EntityHandler.INSTANCE.handle(entity);
					}
				});

	}

	// 通过扫任务号加载任务
	private void loadTaskByRmts(final String initCode, final boolean scanned) {
		if (requestLock().get()) {
			if (scanned) {
				SoundPlayer.INSTANCE.playError();
			}
			showToast(R.string.try_again_later);
			return;
		}
		requestLock().set(true);
		final ProgressDialog dialog = showProgressDialog();
		codeInput.setEnabled(false);
		HttpClient.getInstance().url("wms/rf/workOrder/getRmts")
				.params(new ParamsBuilder() {
					@Override
					public void fill(Map<String, Object> map) {
						// prefId is always sent, and initCode only when non-empty; when the server
						// has to choose the task, only prefId arrives.
						map.put("prefId", prefEntity.getId());
						if (!TextUtils.isEmpty(initCode)) {
							map.put("initCode", initCode);
						}
					}
				})
				.execute(new ResultCallback<ReplishTaskDetailEntity>() {

					@Override
					public void onFailure(String msg) {
						if (scanned) {
							SoundPlayer.INSTANCE.playError();
						}
						dialog.dismiss();
						codeInput.setEnabled(true);
						requestLock().set(false);
						showError(msg);
					}

					@Override
					public void onSuccess(ReplishTaskDetailEntity taskDetailEntity,
							String result) {
						dialog.dismiss();
						codeInput.setEnabled(true);
						requestLock().set(false);
						// The same null, error and empty-details checks as the LPN load apply here
						// before any caching.
						if (null == taskDetailEntity) {
							if (scanned) {
								SoundPlayer.INSTANCE.playError();
							}
							showError(result);
						} else if (taskDetailEntity.isError()) {
							if (scanned) {
								SoundPlayer.INSTANCE.playError();
							}
							showError(taskDetailEntity.getMsg());
						} else {
							if (taskDetailEntity.getData() == null
									|| taskDetailEntity.getData().getDetails() == null
									|| taskDetailEntity.getData().getDetails()
											.size() == 0) {
								if (scanned) {
									SoundPlayer.INSTANCE.playError();
								}
								showToast(R.string.data_error);
								finish();
								return;
							}

							cacheQrcodeRules(taskDetailEntity);

							// The cached TASK_CODE is the code as entered, so it is null when the
							// server chose the task.
							String msg = taskDetailEntity.getMsg();
							// 待执行的任务
							DataStore.getInstance()
									.put(CacheKeys.TASK_CODE, initCode);

							// The server message picks the flow. "pick" stores PICK_TASK_DETAIL
							// and chooses piece or normal picking by pickByPiece. "putaway" stores
							// PUTAWAY_TASK and chooses by putawayByPiece. Any other message
							// reports an unsupported task, though the task code and rules are
							// already cached.
							if (TextUtils.equals("pick", msg)) {
								if (scanned) {
									SoundPlayer.INSTANCE.playSuccess();
								}
								// 拣货
								DataStore
										.getInstance().put(
												CacheKeys.PICK_TASK_DETAIL,
												taskDetailEntity);
								if (1 == prefEntity.getPickByPiece()) {
									openActivity(WorkOrderPickPeaceActivity.class);
								} else {
									openActivity(WorkOrderPickActivity.class);
								}
							} else if (TextUtils.equals("putaway", msg)) {
								if (scanned) {
									SoundPlayer.INSTANCE.playSuccess();
								}
								DataStore
										.getInstance().put(CacheKeys.PUTAWAY_TASK,
												taskDetailEntity);
								if (1 == prefEntity.getPutawayByPiece()) {
									openActivity(WorkOrderPutPeaceActivity.class);
								} else {

									openActivity(WorkOrderPutAwayActivity.class);
								}
							} else {
								if (scanned) {
									SoundPlayer.INSTANCE.playError();
								}
								showToast(R.string.not_support_task);
							}
						}
					}

					@Override
					public void onParsed(ReplishTaskDetailEntity entity) {
						EntityHandler.INSTANCE.handle(entity);

					}
				});
	}

	/**
	 * Clears the old rules first so a task without rules never inherits the previous task's rules.
	 * It then joins every non-empty rule list in the map into one list, in the map's iteration
	 * order. For example, {A:[r1,r2], B:[], C:null} gives [r1,r2]. The list is stored only when
	 * non-empty, otherwise the key stays null. Callers must have checked that getData() is
	 * non-null.
	 */
	private void cacheQrcodeRules(ReplishTaskDetailEntity taskDetailEntity) {
		DataStore
				.getInstance().put(CacheKeys.QRCODE_ANALYZE_RULES,
						null);
		Map<String, List<QrcodeAnalyzeRulesEntity>> rulesMap = taskDetailEntity
				.getData().getQrcodeAnalyzeRuleMap();
		if (rulesMap != null && rulesMap.size() != 0) {
			List<QrcodeAnalyzeRulesEntity> rulesEntities = new ArrayList<QrcodeAnalyzeRulesEntity>();
			Set<Map.Entry<String, List<QrcodeAnalyzeRulesEntity>>> entrySet = rulesMap
					.entrySet();
			for (Map.Entry<String, List<QrcodeAnalyzeRulesEntity>> entry : entrySet) {
				List<QrcodeAnalyzeRulesEntity> entityList = entry.getValue();
				if (entityList != null && entityList.size() != 0) {
					rulesEntities.addAll(entityList);
				}
			}

			if (rulesEntities.size() != 0) {
				DataStore
						.getInstance().put(CacheKeys.QRCODE_ANALYZE_RULES,
								rulesEntities);
			}
		}
	}

	// 加载补货单
	private void loadOpenTasks() {
		// The list is emptied before the request, so a failure leaves it empty. This load does not
		// take the request lock, so it can overlap a task load. On success it replaces the
		// adapter's data with the server list.
		ProgressDialog dialog = showProgressDialog();
		openTaskAdapter.clear();
		HttpClient.getInstance()
				.url("wms/rf/workOrder/findOpenTaskList")
				.param("prefId", prefEntity.getId())
				.execute(new ResultCallback<ReplishOpenTaskEntity>() {
					@Override
					public void onFailure(String msg) {
						dialog.dismiss();
						showError(msg);
					}

					@Override
					public void onSuccess(ReplishOpenTaskEntity entity,
							String result) {
						dialog.dismiss();
						if (null == entity) {
							showError(result);
						} else if (entity.isError()) {
							showError(entity.getMsg());
						} else {
							openTaskAdapter
									.setData(entity.getData());
						}
					}
				});
	}
}
