/*
 * Starts a pick task from a scanned or typed task code or cart code, or from a tapped entry in an
 * optional list of open tasks. submitCode and onItemClick both go through queryTask, which fetches
 * the task detail, stores it in DataStore with a detail index of 0, and then calls
 * onEvent(START_PICK). onEvent opens either the piece-by-piece or the property pick screen. In
 * bind-container distribute mode, validateBindTransCont first checks whether containers must be
 * bound before picking starts. requestLock is set on the way in and cleared in each callback, so a
 * second query cannot run while one is in flight.
 */
package fenladex.wms.activity.pick;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.base.BaseAdapter;
import fenladex.wms.entity.pick.PickBindTransContEntity;
import fenladex.wms.entity.pick.PickTaskDetailEntity;
import fenladex.wms.entity.pick.PickprefEntity;
import fenladex.wms.entity.pick.TaskCodeEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;
import fenladex.wms.widget.RecyclerViewDivider;
import fenladex.wms.widget.holder.Holder;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.ParamsBuilder;
import unnamed.OnItemClickListener;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.EventCodes;
import fenladex.wms.activity.pickForZzh.PickBindTransContActivity;

public class PickTaskCodeinputActivity extends BaseActivity implements OnItemClickListener, View.OnKeyListener {

	/**
	 * This is loaded in initData, and every later method reads it without a null check, so
	 * initData must run first.
	 */
	private PickprefEntity pickPref = null;
	/**
	 * The adapter is created lazily by the first non-empty showTaskList call and stays null until
	 * then.
	 */
	private BaseAdapter<Holder, TaskCodeEntity> adapter = null;
	private EditText codeInput = null;

	/*************************************************************************************************/
	/*************************************生命周期和基本方法*********************************************/
	/*************************************************************************************************/

	@Override
	public void focusInput() {
		// Focus is directed to the code field so that scanner input lands there.
		focusInput(codeInput);
	}

	@Override
	public void initData() {
		pickPref = DataStore.getInstance().get(CacheKeys.PICK_PREF);
		// With CART_CODE the prompt is relabelled to ask for a cart code, and the layout default
		// is kept otherwise.
		if (StringUtils.isEqual(pickPref.getTaskInitMethod(), "CART_CODE")) {
			viewHelper.setText(R.id.notice, R.string.cartCode);
		}
		viewHelper.toolbar().setTitle(pickPref.getName());
		// The PICK_TASK_FINISHED registration makes the open-task list reload whenever a task
		// finishes, in addition to the load done here.
		if (1 == pickPref.getShowOpenTask()) {
			registerEvent(EventCodes.PICK_TASK_FINISHED);
			loadOpenTaskList();
		}
		// 需绑定容器、分播拣货、按任务号获取任务
		if (1 == pickPref.getBindTransCont()
				&& StringUtils.isEqual("DISTRIBUTE", pickPref.getPickMethod())
				&& StringUtils.isEqual(pickPref.getTaskInitMethod(), "TASK_CODE")) {
			// START_PICK is registered only in this mode, so that the event posted from elsewhere
			// also routes into picking here; otherwise onEvent is only called directly.
			registerEvent(EventCodes.START_PICK);
		}
	}

	@Override
	public void initView(View view) {
		viewHelper.toolbar().setLeftClickListener(this).setRightClickListener(this);
		codeInput = viewHelper.findView(R.id.code);
		codeInput.setOnKeyListener(this);

		viewHelper.setClickListener(this, R.id.confirmToNext);
	}

	@Override
	public void onItemClick(int i) {
		// This guards against stale click positions, for example after the list was cleared by a
		// reload.
		if (i < 0 || i >= adapter.getItemCount()) {
			return;
		}
		// The tapped position is remembered for later screens; queryTask gets fromScaner false, so
		// failures give a toast without an error sound.
		DataStore.getInstance().putInt(CacheKeys.SELECTED_TASK_POSITION, i);
		queryTask(adapter.getData().get(i).getTaskCode(), false);
	}

	@Override
	public void onEvent(int eventId) {
		if (EventCodes.PICK_TASK_FINISHED == eventId && 1 == pickPref.getShowOpenTask()
		) {
			loadOpenTaskList();
		} else if (EventCodes.START_PICK == eventId) {
			// A pickByPiece value of 1 selects piece-by-piece picking, and any other value selects
			// the property-driven pick screen.
			if (1 == pickPref.getPickByPiece()) {
				openActivity(PickByPeaceActivity.class);
			} else {
				openActivity(PickTaskPropertyActivity.class);
			}
		}
	}


	/**
	 * 加载池里可拣货的任务
	 */
	public void loadOpenTaskList() {
		final ProgressDialog pd = showProgressDialog();
		HttpClient.getInstance().url("wms/rf/pick/findOpenTaskList")
				.param("taskType", pickPref.getTaskType())
				.param("prefId", pickPref.getId())
				.execute(new ResultCallback<List<TaskCodeEntity>>() {
					@Override
					public void onFailure(String msg) {
						pd.dismiss();
						showToast(msg);
					}

					@Override
					public void onSuccess(List<TaskCodeEntity> data, String msg) {
						pd.dismiss();
						// A null result clears the list so that tasks from an earlier load do not
						// stay tappable.
						if (data == null) {
							if (adapter != null) {
								adapter.clear();
							}
							return;
						}
						showTaskList(data);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirmToNext:
				// The button passes false and the Enter key passes true, and only the scanner path
				// plays error sounds.
				submitCode(false);
				break;
			case R.id.toolbar_left:
				super.goBack();
				break;
			case R.id.toolbar_right:
				Navigator.navigateTo(this, MainActivity.class);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (isEnterKey(keyCode, event)) {
			submitCode(true);
			// Returning true consumes Enter, so the key does not also act as a default action on
			// the field.
			return true;
		}
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_pick_task_input;
	}


	/*************************************************************************************************/
	/**************************************业务方法*****************************************************/
	/*************************************************************************************************/


	/**
	 * 扫描绑定容器校验
	 *
	 * @param taskId     任务ID
	 * @param prefId     分区拣货策略ID
	 * @param fromScaner 是否是扫码
	 */
	private void validateBindTransCont(int taskId, int prefId, final boolean fromScaner) {
		final ProgressDialog pd = showProgressDialog();
		HttpClient.getInstance()
				.url("wms/rf/pick/validateBindTransContWithDistribute")
				.param("taskId", taskId)
				.param("prefId", prefId)
				.execute(new ResultCallback<PickBindTransContEntity>() {
					@Override
					public void onFailure(String msg) {
						pd.dismiss();
						if (fromScaner) {
							SoundPlayer.INSTANCE.playError();
						}
						showToast(msg);
					}

					@Override
					public void onSuccess(PickBindTransContEntity data, String msg) {
						pd.dismiss();
						if (data == null) {
							if (fromScaner) {
								SoundPlayer.INSTANCE.playError();
							}
							showToast(msg);
							return;
						}
						if (data.isError()) {
							if (fromScaner) {
								SoundPlayer.INSTANCE.playError();
							}
							showToast(data.getMsg());
							return;
						}
						// An empty container list means nothing needs binding, so picking starts
						// at once; otherwise the list is cached for PickBindTransContActivity.
						if (data.getData() == null || data.getData().size() == 0) {
							onEvent(EventCodes.START_PICK);
						} else {
							DataStore.getInstance().put(CacheKeys.BIND_TRANS_CONT_LIST, data.getData());
							openActivity(PickBindTransContActivity.class);
						}
					}
				});

	}


	/**
	 * 确定扫码
	 *
	 * @param fromScaner 是否是扫码
	 */
	private void submitCode(boolean fromScaner) {
		String code = codeInput.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			// Empty input is an error except for TASK_CODE with the SYSTEM directed method, where
			// queryTask(null) sends no taskCode and the request carries only prefId.
			if (StringUtils.isEqual(pickPref.getTaskInitMethod(), "CART_CODE")) {
				if (fromScaner) {
					SoundPlayer.INSTANCE.playError();
				}
				showToast(R.string.null_pick_cart_code);
			} else if (StringUtils.isEqual(pickPref.getTaskInitMethod(), "TASK_CODE")) {
				if (StringUtils.isEqual("SYSTEM", pickPref.getTaskDirectedMethod())) {
					queryTask(null, false);
					return;
				}
				if (fromScaner) {
					SoundPlayer.INSTANCE.playError();
				}
				showToast(R.string.null_pick_task_code);
			} else {
				if (fromScaner) {
					SoundPlayer.INSTANCE.playError();
				}
				showToast(R.string.null_pick_task_code);
			}
			// Focus goes back to the code field so that the next scan can be entered straight
			// away.
			viewHelper.findView(R.id.code).requestFocus();

		} else {
			// The field is disabled until a query callback re-enables and clears it; if the lock
			// rejects the query, the field stays disabled.
			codeInput.setEnabled(false);
			queryTask(code, fromScaner);
		}
	}


	/**
	 * 查询任务
	 *
	 * @param code       任务号或拣货车号
	 * @param fromScaner 是否是扫码
	 */
	private void queryTask(final String code, final boolean fromScaner) {
		// When a query is already running, this call is refused with a try-again toast instead of
		// being queued.
		if (requestLock().get()) {
			if (fromScaner) {
				SoundPlayer.INSTANCE.playError();
			}
			showToast(R.string.try_again_later);
			return;
		}
		requestLock().set(true);
		// CART_CODE uses the cart endpoint, and every other init method, including TASK_CODE, uses
		// the task-code endpoint.
		HttpClient.getInstance().url(
				StringUtils.isEqual(pickPref.getTaskInitMethod(), "CART_CODE") ?
						"wms/rf/pick/getTaskByCartCode" : "wms/rf/pick/getTaskByTaskCode")
				.tag(getRequestTag()).params(new ParamsBuilder() {
			@Override
			public void fill(Map<String, Object> params) {
				if (StringUtils.isEqual(pickPref.getTaskInitMethod(), "TASK_CODE")) {
					if (!TextUtils.isEmpty(code)) {
						params.put("taskCode", code);
					}
				} else if (StringUtils.isEqual(pickPref.getTaskInitMethod(), "CART_CODE")) {
					// In cart mode cartCode is always sent, while in task mode taskCode is sent
					// only when it is non-empty.
					params.put("cartCode", code);
				}
				params.put("prefId", pickPref.getId());
			}
		})
				.execute(new ResultCallback<PickTaskDetailEntity>() {
					@Override
					public void onFailure(String msg) {
						if (fromScaner) {
							SoundPlayer.INSTANCE.playError();
						}
						// Both callbacks re-enable and clear the input and release the lock before
						// anything else, so that every outcome leaves the screen ready for a new
						// scan.
						codeInput.setEnabled(true);
						codeInput.setText("");
						requestLock().set(false);
						showToast(msg);
					}

					@Override
					public void onSuccess(PickTaskDetailEntity data, String msg) {
						codeInput.setEnabled(true);
						codeInput.setText("");
						requestLock().set(false);
						if (data == null) {
							if (fromScaner) {
								SoundPlayer.INSTANCE.playError();
							}
							showToast(msg);
							return;
						}
						if (data.isError()) {
							if (fromScaner) {
								SoundPlayer.INSTANCE.playError();
							}
							showToast(data.getMsg());
							return;
						}
						// A successful reply with no detail rows counts as "no task" and stores
						// nothing.
						if (data.getData() == null || data.getData().getDetails() == null
								|| data.getData().getDetails().size() == 0) {
							if (fromScaner) {
								SoundPlayer.INSTANCE.playError();
							}
							showToast(R.string.nullTask);
						} else {
							DataStore.getInstance().put(CacheKeys.PICK_TASK_DETAIL, data);
							// The detail index is reset to 0 so that the following pick screens
							// start at the first detail row.
							DataStore.getInstance().putInt(CacheKeys.DETAIL_INDEX, 0);
							// 需绑定容器、分播拣货、按任务号获取任务
							if (1 == pickPref.getBindTransCont()
									&& StringUtils.isEqual("DISTRIBUTE", pickPref.getPickMethod())
									&& StringUtils.isEqual(pickPref.getTaskInitMethod(), "TASK_CODE")
							) {
								// The first detail's taskId stands for the whole task in the
								// container-binding check.
								validateBindTransCont(data.getData().getDetails().get(0).getTaskId(), pickPref.getId(), fromScaner);
								return;
							} else {
								onEvent(EventCodes.START_PICK);
							}
						}
					}
				});
	}


	/**
	 * 任务池展示任务
	 *
	 * @param arrayList 任务列表
	 */
	private void showTaskList(List<TaskCodeEntity> arrayList) {
		// An empty or null list clears any existing adapter, for example when the last open task
		// has just finished.
		if (arrayList == null || arrayList.size() == 0) {
			if (adapter != null) {
				adapter.clear();
			}
			return;
		}
		// The adapter, divider and layout manager are set up once; later loads only replace the
		// data, so dividers do not stack up.
		if (adapter == null) {
			adapter = new BaseAdapter<Holder, TaskCodeEntity>(this) {

				@Override
				public void onBind(Holder holder, TaskCodeEntity data) {
					holder.setText(data.getTaskCode());
				}

				@Override
				public Holder createHolder(View itemView) {
					return new Holder(itemView);
				}

				@Override
				public int getItemLayoutId() {
					return R.layout.view_list_item;
				}
			};
			adapter.setOnItemClickListener(this);

			RecyclerView recyclerView = viewHelper.getRecyclerView();
			recyclerView.addItemDecoration(new RecyclerViewDivider(this, "#e1e1e1"));
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
			recyclerView.setAdapter(adapter);
		}
		adapter.setData(arrayList);
	}


}
