/*
 * Resolves layout resources of the fenladex.wms screens and list items to their data binding
 * classes, and answers the reverse lookups that the data binding runtime asks of a mapper. A
 * layout resource id is first translated through INTERNAL_LAYOUT_ID_LOOKUP into a small internal
 * constant. The switch in getDataBinder then checks the root view's tag against the one string
 * expected for that layout and constructs the matching binding class. InnerLayoutIdLookup holds
 * the same layouts keyed by tag string for getLayoutId, and InnerBrLookup turns binding variable
 * ids back into names. All three tables are filled in static initializers when the class loads,
 * and no method here writes to them afterwards.
 */
package fenladex.wms;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fenladex.wms.databinding.ActivityBlindpreparationBindingImpl;
import fenladex.wms.databinding.ActivityMixReceiptQuickPutawayBindingImpl;
import fenladex.wms.databinding.ActivityCheckinPrefBindingImpl;
import fenladex.wms.databinding.OrderDetailItemBindingImpl;
import fenladex.wms.databinding.PrefBindingImpl;
import fenladex.wms.databinding.PrefItemBindingImpl;
import fenladex.wms.databinding.ReceiptAttrItem2BindingImpl;
import fenladex.wms.databinding.ReceiptCancelItemBindingImpl;
import fenladex.wms.databinding.TaskDetailItemBindingImpl;
import fenladex.wms.databinding.ViewContainerListBindingImpl;
import fenladex.wms.databinding.TaskDetailItem2BindingImpl;
import fenladex.wms.databinding.ViewDisplay31BindingImpl;
import fenladex.wms.databinding.ViewLoadList1BindingImpl;
import fenladex.wms.databinding.ViewLoadListBindingImpl;
import fenladex.wms.databinding.ViewMenu1BindingImpl;
import fenladex.wms.databinding.ViewMultiCompanyItemSelectBindingImpl;
import fenladex.wms.databinding.ViewPrintBoxLabelItemBindingImpl;
import fenladex.wms.databinding.ViewRecommlocBindingImpl;
import fenladex.wms.databinding.ViewReplishTaskDetailBindingImpl;
import fenladex.wms.databinding.ViewReplishTaskListBindingImpl;
import fenladex.wms.databinding.ViewWarelistItemBindingImpl;
import fenladex.wms.databinding.ViewTaskListBindingImpl;
import fenladex.wms.databinding.ActivityStockAdjustInventorystsBindingImpl;
import fenladex.wms.databinding.ActivityStockAdjustQuantityBindingImpl;
import fenladex.wms.databinding.ActivityAddstockAttrBindingImpl;
import fenladex.wms.databinding.ActivityStockTransferOwnerBindingImpl;
import fenladex.wms.databinding.ActivityStockAttrAdjustBindingImpl;
import fenladex.wms.databinding.ActivityStockAddStockBindingImpl;
import fenladex.wms.databinding.ViewCustomDisplayItem2BindingImpl;
import fenladex.wms.databinding.ActivityMultiReceiptBindingImpl;
import fenladex.wms.databinding.ViewItemMultiReceiptBindingImpl;
import fenladex.wms.databinding.ViewDisplay2BindingImpl;
import fenladex.wms.databinding.ActivityPickOverrideBindingImpl;
import fenladex.wms.databinding.PickTaskPropertyBindingImpl;
import fenladex.wms.databinding.ViewItemPickanddividerBindingImpl;
import fenladex.wms.databinding.ViewDisplay3BindingImpl;
import fenladex.wms.databinding.ViewListDialogBindingImpl;
import fenladex.wms.databinding.ViewDisplay3211BindingImpl;
import fenladex.wms.databinding.ActivityQuickPutawayItemInfoBindingImpl;
import fenladex.wms.databinding.DisplayBindingImpl;
import fenladex.wms.databinding.ActivityAssembleBindingImpl;
import fenladex.wms.databinding.ActivityAssembleTaskBindingImpl;
import fenladex.wms.databinding.ActivityAssembleAttrBindingImpl;
import fenladex.wms.databinding.ActivityShowCancelOrdersBindingImpl;
import fenladex.wms.databinding.ViewActivecheckDisplayitem1BindingImpl;
import fenladex.wms.databinding.ActivityCheckingOqcbenchBindingImpl;
import fenladex.wms.databinding.ActivityCheckingTaskDetailBindingImpl;
import fenladex.wms.databinding.ActivityCheckingAttrInputBindingImpl;
import fenladex.wms.databinding.TakePhotoBindingImpl;
import fenladex.wms.databinding.ActivityCycleSignBindingImpl;
import fenladex.wms.databinding.ViewCycleItemForPadBindingImpl;
import fenladex.wms.databinding.ViewCyclecodeItemBindingImpl;
import fenladex.wms.databinding.ViewFreeListItemBindingImpl;
import fenladex.wms.databinding.ViewFreeListItem3BindingImpl;
import fenladex.wms.databinding.ViewListItem3BindingImpl;
import fenladex.wms.databinding.ActivityCycleLpnBindingImpl;
import fenladex.wms.databinding.ViewCycleItemBindingImpl;
import fenladex.wms.databinding.ViewCustomDisplayItem3BindingImpl;
import fenladex.wms.databinding.ViewDisplay3H60BindingImpl;
import fenladex.wms.databinding.ViewDisplay3IvBindingImpl;
import fenladex.wms.databinding.ViewDividerItemBindingImpl;
import fenladex.wms.databinding.ViewImgViewerBindingImpl;
import fenladex.wms.databinding.ViewSpace40BindingImpl;
import fenladex.wms.databinding.ViewTvItemBindingImpl;
import fenladex.wms.databinding.ViewListBindingImpl;

/**
 * Overrides the four lookups of DataBinderMapper. Every layout it binds has to appear in three
 * places that must stay in step: a put in the static block below, a case in the single-view
 * switch, and a tag entry in InnerLayoutIdLookup. Sixty-five layouts are registered in each of the
 * three, listed in the same order.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  public static final int LAYOUT_ACTIVITY_PACKAGE_REGISTER = 1;

  public static final int LAYOUT_BLINDITEMDETAILITEM = 2;

  public static final int LAYOUT_INVDETAILITEM = 3;

  public static final int LAYOUT_MENUITEM = 4;

  public static final int LAYOUT_ORDERDETAILITEM = 5;

  public static final int LAYOUT_PREFITEM = 6;

  public static final int LAYOUT_RECEIPTATTRITEM = 7;

  public static final int LAYOUT_RECEIPTATTRITEM2 = 8;

  public static final int LAYOUT_RECEIPTCANCELITEM = 9;

  public static final int LAYOUT_RECEIPTDETAILITEM = 10;

  public static final int LAYOUT_TASKDETAILITEM = 11;

  public static final int LAYOUT_TASKDETAILITEM2 = 12;

  public static final int LAYOUT_VIEWBINDINGPREFRENECEITEM = 13;

  public static final int LAYOUT_VIEWCONTAINERLIST = 14;

  public static final int LAYOUT_VIEWDISPLAY2ITEM = 15;

  public static final int LAYOUT_VIEWDISPLAY31 = 16;

  public static final int LAYOUT_VIEWLOADLIST = 17;

  public static final int LAYOUT_VIEWLOADLIST1 = 18;

  public static final int LAYOUT_VIEWLOADLIST2 = 19;

  public static final int LAYOUT_VIEWMENU1 = 20;

  public static final int LAYOUT_VIEWMULTISPINNERITEM = 21;

  public static final int LAYOUT_VIEWPRINTBOXLABELITEM = 22;

  public static final int LAYOUT_VIEWRECOMMLOC = 23;

  public static final int LAYOUT_VIEWREPLISHTASKDETAIL = 24;

  public static final int LAYOUT_VIEWREPLISHTASKLIST = 25;

  public static final int LAYOUT_VIEWTASKLIST = 26;

  public static final int LAYOUT_VIEWWARELISTITEM = 27;

  /**
   * Declared out of numeric order, between 27 and 28. Only its value has to match its put and its
   * case; the position of the declaration has no effect.
   */
  public static final int LAYOUT_VIEWMULTICOMPANYITEMSELECT = 35;

  public static final int LAYOUT_ACTIVITYBLINDPREPARATION = 28;

  public static final int LAYOUT_ACTIVITYCHECKINPREF = 29;

  /**
   * The receipt, stock and later groups use widely spaced values such as 55 to 61, 80 to 84 and
   * 100 onward. The lookup only needs each registered value to be positive and distinct, not dense
   * or ascending.
   */
  public static final int LAYOUT_ACTIVITYMIXRECEIPTQUICKPUTAWAY = 80;
  public static final int LAYOUT_ACTIVITYSTOCKADJUSTINVENTORYSTS = 61;

  public static final int LAYOUT_ACTIVITYSTOCKADJUSTQUANTITY = 60;

  public static final int LAYOUT_ACTIVITYADDSTOCKATTR = 59;

  public static final int LAYOUT_ACTIVITYSTOCKTRANSFEROWNER = 58;

  public static final int LAYOUT_ACTIVITYSTOCKATTRADJUST = 57;

  public static final int LAYOUT_ACTIVITYSTOCKADDSTOCK = 56;

  public static final int LAYOUT_VIEWCUSTOMDISPLAYITEM2 = 55;

  public static final int LAYOUT_ACTIVITYMULTIRECEIPT = 81;

  public static final int LAYOUT_VIEWITEMMULTIRECEIPT = 82;

  public static final int LAYOUT_VIEWDISPLAY3211 = 83;

  public static final int LAYOUT_VIEWDISPLAY2 = 84;

  public static final int LAYOUT_ACTIVITYQUICKPUTAWAYITEMINFO = 100;

  public static final int LAYOUT_VIEWCUSTOMDISPLAYITEM1 = 101;

  public static final int LAYOUT_ACTIVITYPICKOVERRIDE = 110;

  public static final int LAYOUT_ACTIVITYPICKTASKPROPERTY = 111;

  public static final int LAYOUT_VIEWITEMPICKANDDIVIDER = 112;

  public static final int LAYOUT_VIEWDISPLAY3 = 113;

  public static final int LAYOUT_VIEWLISTDIALOG = 114;

  public static final int LAYOUT_ACTIVITYASSEMBLE = 170;

  public static final int LAYOUT_ACTIVITYASSEMBLETASK = 171;

  public static final int LAYOUT_ACTIVITYASSEMBLEATTR = 172;

  public static final int LAYOUT_ACTIVITYSHOWCANCELORDERS = 180;

  public static final int LAYOUT_VIEWACTIVECHECKDISPLAYITEM1 = 181;

  public static final int LAYOUT_ACTIVITYCHECKINGOQCBENCH = 190;

  public static final int LAYOUT_ACTIVITYCHECKINGTASKDETAIL = 191;

  public static final int LAYOUT_ACTIVITYCHECKINGATTRINPUT = 192;

  public static final int LAYOUT_ACTIVITYCHECKINGTAKEPHOTO = 193;

  public static final int LAYOUT_ACTIVITYCYCLESIGN = 230;

  public static final int LAYOUT_VIEWCYCLEITEMFORPAD = 231;

  public static final int LAYOUT_VIEWCYCLECODEITEM = 232;

  public static final int LAYOUT_VIEWFREELISTITEM = 240;

  public static final int LAYOUT_VIEWFREELISTITEM3 = 241;

  public static final int LAYOUT_VIEWLISTITEM3 = 242;

  public static final int LAYOUT_ACTIVITYCYCLELPN = 220;

  public static final int LAYOUT_VIEWCYCLEITEM = 221;

  public static final int LAYOUT_VIEWCUSTOMDISPLAYITEM3 = 250;

  public static final int LAYOUT_VIEWDISPLAY3H60 = 251;

  public static final int LAYOUT_VIEWDISPLAY3IV = 252;

  public static final int LAYOUT_VIEWDIVIDERITEM = 253;

  public static final int LAYOUT_VIEWIMGVIEWER = 254;

  public static final int LAYOUT_VIEWSPACE40 = 255;

  public static final int LAYOUT_VIEWTVITEM = 256;

  /**
   * view_list uses 210, which falls between the checking group (190 to 193) and the cycle group
   * (220, 221) rather than after 256. Its value only has to stay unique among the registered
   * constants.
   */
  public static final int LAYOUT_VIEWLIST = 210;

  /**
   * Maps R.layout resource ids to the LAYOUT_ constants above. getDataBinder reads it with
   * SparseIntArray.get, which yields 0 for a missing key, so every registered constant must stay
   * above 0. A 0 value would read as "not mapped", and two layouts sharing a value would give two
   * case labels the same constant. The constructor argument is an initial capacity, not a limit.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(27);

  static {
    // Runs once when the class is initialised, before any getDataBinder call can read the table.
    // Adding a layout here without a matching switch case makes getDataBinder leave the switch and
    // return null for that layout. A case with no put here can never be reached.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_blindpreparation, LAYOUT_ACTIVITYBLINDPREPARATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_checkin_pref, LAYOUT_ACTIVITYCHECKINPREF);
    // Registered under 80 while its neighbours use values below 30. The switch below lists its
    // cases in the same order as these puts, not in numeric order, and reordering either list
    // changes nothing at run time.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mix_receipt_quick_putaway, LAYOUT_ACTIVITYMIXRECEIPTQUICKPUTAWAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_detail_item, LAYOUT_ORDERDETAILITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pref_item, LAYOUT_PREFITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.receipt_attr_item2, LAYOUT_RECEIPTATTRITEM2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.receipt_cancel_item, LAYOUT_RECEIPTCANCELITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.task_detail_item, LAYOUT_TASKDETAILITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.task_detail_item2, LAYOUT_TASKDETAILITEM2);
    // The constant for this layout is LAYOUT_VIEWBINDINGPREFRENECEITEM, but the switch constructs
    // PrefBindingImpl for it. The binding class name therefore cannot be derived from the layout
    // name here.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_binding_prefrenece_item, LAYOUT_VIEWBINDINGPREFRENECEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_container_list, LAYOUT_VIEWCONTAINERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_display31, LAYOUT_VIEWDISPLAY31);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_load_list, LAYOUT_VIEWLOADLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_load_list1, LAYOUT_VIEWLOADLIST1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_menu1, LAYOUT_VIEWMENU1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_multi_company_item_select, LAYOUT_VIEWMULTICOMPANYITEMSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_print_box_label_item, LAYOUT_VIEWPRINTBOXLABELITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_recommloc, LAYOUT_VIEWRECOMMLOC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_replish_task_detail, LAYOUT_VIEWREPLISHTASKDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_replish_task_list, LAYOUT_VIEWREPLISHTASKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_warelist_item, LAYOUT_VIEWWARELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_task_list, LAYOUT_VIEWTASKLIST);
    // The six stock layouts from here down to activity_stock_add_stock take descending constants
    // 61 to 56, and view_custom_display_item2 follows with 55. A descending run is just as valid
    // as an ascending one for the lookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_stock_adjust_inventorysts, LAYOUT_ACTIVITYSTOCKADJUSTINVENTORYSTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_stock_adjust_quantity, LAYOUT_ACTIVITYSTOCKADJUSTQUANTITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_addstock_attr, LAYOUT_ACTIVITYADDSTOCKATTR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_stock_transfer_owner, LAYOUT_ACTIVITYSTOCKTRANSFEROWNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_stock_attr_adjust, LAYOUT_ACTIVITYSTOCKATTRADJUST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_stock_add_stock, LAYOUT_ACTIVITYSTOCKADDSTOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_custom_display_item2, LAYOUT_VIEWCUSTOMDISPLAYITEM2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_multi_receipt, LAYOUT_ACTIVITYMULTIRECEIPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_multi_receipt, LAYOUT_VIEWITEMMULTIRECEIPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_display3_211, LAYOUT_VIEWDISPLAY3211);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_display2, LAYOUT_VIEWDISPLAY2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_quick_putaway_item_info, LAYOUT_ACTIVITYQUICKPUTAWAYITEMINFO);
    // view_custom_display_item1 is bound by DisplayBindingImpl, not by a class named after the
    // layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_custom_display_item1, LAYOUT_VIEWCUSTOMDISPLAYITEM1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pick_override, LAYOUT_ACTIVITYPICKOVERRIDE);
    // activity_pick_task_property is bound by PickTaskPropertyBindingImpl, whose name drops the
    // "Activity" prefix used by the other activity layouts.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pick_task_property, LAYOUT_ACTIVITYPICKTASKPROPERTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_pickanddivider, LAYOUT_VIEWITEMPICKANDDIVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_display3, LAYOUT_VIEWDISPLAY3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_list_dialog, LAYOUT_VIEWLISTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_assemble, LAYOUT_ACTIVITYASSEMBLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_assemble_task, LAYOUT_ACTIVITYASSEMBLETASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_assemble_attr, LAYOUT_ACTIVITYASSEMBLEATTR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_show_cancel_orders, LAYOUT_ACTIVITYSHOWCANCELORDERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_activecheck_displayitem1, LAYOUT_VIEWACTIVECHECKDISPLAYITEM1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_checking_oqcbench, LAYOUT_ACTIVITYCHECKINGOQCBENCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_checking_task_detail, LAYOUT_ACTIVITYCHECKINGTASKDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_checking_attr_input, LAYOUT_ACTIVITYCHECKINGATTRINPUT);
    // activity_checking_take_photo is bound by TakePhotoBindingImpl, another case where the
    // binding class name is shorter than the layout name.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_checking_take_photo, LAYOUT_ACTIVITYCHECKINGTAKEPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cycle_sign, LAYOUT_ACTIVITYCYCLESIGN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_cycle_item_for_pad, LAYOUT_VIEWCYCLEITEMFORPAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_cyclecode_item, LAYOUT_VIEWCYCLECODEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_free_list_item, LAYOUT_VIEWFREELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_free_list_item3, LAYOUT_VIEWFREELISTITEM3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_list_item3, LAYOUT_VIEWLISTITEM3);
    // The cycle LPN screen and its item use 220 and 221, below the 230 to 242 values of the
    // entries just above it. Only uniqueness matters to the table.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cycle_lpn, LAYOUT_ACTIVITYCYCLELPN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_cycle_item, LAYOUT_VIEWCYCLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_custom_display_item3, LAYOUT_VIEWCUSTOMDISPLAYITEM3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_display3_h60, LAYOUT_VIEWDISPLAY3H60);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_display3_iv, LAYOUT_VIEWDISPLAY3IV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_divider_item, LAYOUT_VIEWDIVIDERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_img_viewer, LAYOUT_VIEWIMGVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_space_40, LAYOUT_VIEWSPACE40);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_tv_item, LAYOUT_VIEWTVITEM);
    // view_list is the last put. A new layout added after it also needs a LAYOUT_ constant, a
    // switch case and a tag in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_list, LAYOUT_VIEWLIST);
  }

  /**
   * Builds the binding for a single inflated root view. For example, with layoutId =
   * R.layout.view_list the lookup yields 210, and the view's tag must equal "layout/view_list_0";
   * a new ViewListBindingImpl(component, view) is then returned. With a layout id that was never
   * put into the table, the lookup yields 0 and the method returns null without touching the view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so 0 doubles as the "not mapped" value for
    // layouts this mapper does not handle.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Checking for a lookup miss before reading the tag means views of unregistered layouts never
    // need to carry a tag. They fall through to the null result.
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      // A registered layout whose root view has no tag is rejected before the switch with a
      // RuntimeException, not with a null result. This keeps a missing tag apart from an unhandled
      // layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag, the layout name written as layout/<name>_0. A non-null
      // tag that does not match throws IllegalArgumentException with the received tag. Because
      // every registered constant has a case, a registered layout never leaves the switch without
      // returning or throwing.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBLINDPREPARATION: {
          // equals is called on the string literal, not on tag, so a tag of any class can be
          // passed in and simply fails to match unless it is an equal String.
          if ("layout/activity_blindpreparation_0".equals(tag)) {
            return new ActivityBlindpreparationBindingImpl(component, view);
          }
          // The message names the layout and appends the tag as received. For example, a tag
          // "layout/activity_blindpreparation_1" produces "The tag for activity_blindpreparation
          // is invalid. Received: layout/activity_blindpreparation_1".
          throw new IllegalArgumentException("The tag for activity_blindpreparation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHECKINPREF: {
          if ("layout/activity_checkin_pref_0".equals(tag)) {
            return new ActivityCheckinPrefBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_checkin_pref is invalid. Received: " + tag);
        }
        // This case is registered under 80 but appears third, matching the order of the puts. Java
        // selects a case by its value, so the order of cases does not matter.
        case  LAYOUT_ACTIVITYMIXRECEIPTQUICKPUTAWAY: {
          if ("layout/activity_mix_receipt_quick_putaway_0".equals(tag)) {
            return new ActivityMixReceiptQuickPutawayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mix_receipt_quick_putaway is invalid. Received: " + tag);
        }
        // For R.layout.order_detail_item the lookup gives 5, and only a view tagged
        // "layout/order_detail_item_0" gets an OrderDetailItemBindingImpl.
        case  LAYOUT_ORDERDETAILITEM: {
          if ("layout/order_detail_item_0".equals(tag)) {
            return new OrderDetailItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_detail_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PREFITEM: {
          if ("layout/pref_item_0".equals(tag)) {
            return new PrefItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pref_item is invalid. Received: " + tag);
        }
        // receipt_attr_item2 is registered with constant 8. Of the plain and "2" variants, only
        // this one has a put in the lookup.
        case  LAYOUT_RECEIPTATTRITEM2: {
          if ("layout/receipt_attr_item2_0".equals(tag)) {
            return new ReceiptAttrItem2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for receipt_attr_item2 is invalid. Received: " + tag);
        }
        case  LAYOUT_RECEIPTCANCELITEM: {
          if ("layout/receipt_cancel_item_0".equals(tag)) {
            return new ReceiptCancelItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for receipt_cancel_item is invalid. Received: " + tag);
        }
        // task_detail_item and task_detail_item2 are separate layouts with constants 11 and 12. A
        // view tagged for one of them throws if it is passed with the other's layout id, because
        // "layout/task_detail_item_0" and "layout/task_detail_item2_0" differ.
        case  LAYOUT_TASKDETAILITEM: {
          if ("layout/task_detail_item_0".equals(tag)) {
            return new TaskDetailItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for task_detail_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TASKDETAILITEM2: {
          if ("layout/task_detail_item2_0".equals(tag)) {
            return new TaskDetailItem2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for task_detail_item2 is invalid. Received: " + tag);
        }
        // Checks the tag for view_binding_prefrenece_item but returns a PrefBindingImpl. Callers
        // that cast the result must cast to that class.
        case  LAYOUT_VIEWBINDINGPREFRENECEITEM: {
          if ("layout/view_binding_prefrenece_item_0".equals(tag)) {
            return new PrefBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_binding_prefrenece_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCONTAINERLIST: {
          if ("layout/view_container_list_0".equals(tag)) {
            return new ViewContainerListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_container_list is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDISPLAY31: {
          if ("layout/view_display31_0".equals(tag)) {
            return new ViewDisplay31BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_display31 is invalid. Received: " + tag);
        }
        // view_load_list (17) and view_load_list1 (18) are distinct layouts. A view inflated from
        // view_load_list1 but passed with the view_load_list id fails here, since
        // "layout/view_load_list1_0" is not equal to "layout/view_load_list_0".
        case  LAYOUT_VIEWLOADLIST: {
          if ("layout/view_load_list_0".equals(tag)) {
            return new ViewLoadListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_load_list is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLOADLIST1: {
          if ("layout/view_load_list1_0".equals(tag)) {
            return new ViewLoadList1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_load_list1 is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWMENU1: {
          if ("layout/view_menu1_0".equals(tag)) {
            return new ViewMenu1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_menu1 is invalid. Received: " + tag);
        }
        // Its constant 35 is declared among the 20s but is reached only by its value, which
        // matches the put for R.layout.view_multi_company_item_select.
        case  LAYOUT_VIEWMULTICOMPANYITEMSELECT: {
          if ("layout/view_multi_company_item_select_0".equals(tag)) {
            return new ViewMultiCompanyItemSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_multi_company_item_select is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPRINTBOXLABELITEM: {
          if ("layout/view_print_box_label_item_0".equals(tag)) {
            return new ViewPrintBoxLabelItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_print_box_label_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWRECOMMLOC: {
          if ("layout/view_recommloc_0".equals(tag)) {
            return new ViewRecommlocBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_recommloc is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWREPLISHTASKDETAIL: {
          if ("layout/view_replish_task_detail_0".equals(tag)) {
            return new ViewReplishTaskDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_replish_task_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWREPLISHTASKLIST: {
          if ("layout/view_replish_task_list_0".equals(tag)) {
            return new ViewReplishTaskListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_replish_task_list is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWWARELISTITEM: {
          if ("layout/view_warelist_item_0".equals(tag)) {
            return new ViewWarelistItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_warelist_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTASKLIST: {
          if ("layout/view_task_list_0".equals(tag)) {
            return new ViewTaskListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_task_list is invalid. Received: " + tag);
        }
        // The stock adjustment cases use constants 61 down to 55. Each still checks the tag of its
        // own layout before constructing a binding.
        case  LAYOUT_ACTIVITYSTOCKADJUSTINVENTORYSTS: {
          if ("layout/activity_stock_adjust_inventorysts_0".equals(tag)) {
            return new ActivityStockAdjustInventorystsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_stock_adjust_inventorysts is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTOCKADJUSTQUANTITY: {
          if ("layout/activity_stock_adjust_quantity_0".equals(tag)) {
            return new ActivityStockAdjustQuantityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_stock_adjust_quantity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYADDSTOCKATTR: {
          if ("layout/activity_addstock_attr_0".equals(tag)) {
            return new ActivityAddstockAttrBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_addstock_attr is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTOCKTRANSFEROWNER: {
          if ("layout/activity_stock_transfer_owner_0".equals(tag)) {
            return new ActivityStockTransferOwnerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_stock_transfer_owner is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTOCKATTRADJUST: {
          if ("layout/activity_stock_attr_adjust_0".equals(tag)) {
            return new ActivityStockAttrAdjustBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_stock_attr_adjust is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTOCKADDSTOCK: {
          if ("layout/activity_stock_add_stock_0".equals(tag)) {
            return new ActivityStockAddStockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_stock_add_stock is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCUSTOMDISPLAYITEM2: {
          if ("layout/view_custom_display_item2_0".equals(tag)) {
            return new ViewCustomDisplayItem2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_custom_display_item2 is invalid. Received: " + tag);
        }
        // The multi-receipt screen (81) and its item layout (82) are looked up independently. The
        // item binding is built once per inflated item view, each with its own tag check.
        case  LAYOUT_ACTIVITYMULTIRECEIPT: {
          if ("layout/activity_multi_receipt_0".equals(tag)) {
            return new ActivityMultiReceiptBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_multi_receipt is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMMULTIRECEIPT: {
          if ("layout/view_item_multi_receipt_0".equals(tag)) {
            return new ViewItemMultiReceiptBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_multi_receipt is invalid. Received: " + tag);
        }
        // The constant name LAYOUT_VIEWDISPLAY3211 drops the underscore, but the tag keeps the
        // layout's full name: "layout/view_display3_211_0".
        case  LAYOUT_VIEWDISPLAY3211: {
          if ("layout/view_display3_211_0".equals(tag)) {
            return new ViewDisplay3211BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_display3_211 is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDISPLAY2: {
          if ("layout/view_display2_0".equals(tag)) {
            return new ViewDisplay2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_display2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYQUICKPUTAWAYITEMINFO: {
          if ("layout/activity_quick_putaway_item_info_0".equals(tag)) {
            return new ActivityQuickPutawayItemInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_quick_putaway_item_info is invalid. Received: " + tag);
        }
        // Checks the tag for view_custom_display_item1 but returns DisplayBindingImpl under
        // constant 101.
        case  LAYOUT_VIEWCUSTOMDISPLAYITEM1: {
          if ("layout/view_custom_display_item1_0".equals(tag)) {
            return new DisplayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_custom_display_item1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPICKOVERRIDE: {
          if ("layout/activity_pick_override_0".equals(tag)) {
            return new ActivityPickOverrideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pick_override is invalid. Received: " + tag);
        }
        // Constant 111 maps activity_pick_task_property to PickTaskPropertyBindingImpl. The error
        // message still uses the layout name, not the class name.
        case  LAYOUT_ACTIVITYPICKTASKPROPERTY: {
          if ("layout/activity_pick_task_property_0".equals(tag)) {
            return new PickTaskPropertyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pick_task_property is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMPICKANDDIVIDER: {
          if ("layout/view_item_pickanddivider_0".equals(tag)) {
            return new ViewItemPickanddividerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_pickanddivider is invalid. Received: " + tag);
        }
        // view_display3 (113) is separate from view_display31 (16), view_display3_211 (83),
        // view_display3_h60 (251) and view_display3_iv (252). Each has its own exact tag, so no
        // prefix of a tag matches another layout.
        case  LAYOUT_VIEWDISPLAY3: {
          if ("layout/view_display3_0".equals(tag)) {
            return new ViewDisplay3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_display3 is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLISTDIALOG: {
          if ("layout/view_list_dialog_0".equals(tag)) {
            return new ViewListDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_list_dialog is invalid. Received: " + tag);
        }
        // The assemble screens take three consecutive constants, 170 to 172. Consecutive values
        // are not required; only uniqueness is.
        case  LAYOUT_ACTIVITYASSEMBLE: {
          if ("layout/activity_assemble_0".equals(tag)) {
            return new ActivityAssembleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_assemble is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYASSEMBLETASK: {
          if ("layout/activity_assemble_task_0".equals(tag)) {
            return new ActivityAssembleTaskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_assemble_task is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYASSEMBLEATTR: {
          if ("layout/activity_assemble_attr_0".equals(tag)) {
            return new ActivityAssembleAttrBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_assemble_attr is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHOWCANCELORDERS: {
          if ("layout/activity_show_cancel_orders_0".equals(tag)) {
            return new ActivityShowCancelOrdersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_show_cancel_orders is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWACTIVECHECKDISPLAYITEM1: {
          if ("layout/view_activecheck_displayitem1_0".equals(tag)) {
            return new ViewActivecheckDisplayitem1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_activecheck_displayitem1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHECKINGOQCBENCH: {
          if ("layout/activity_checking_oqcbench_0".equals(tag)) {
            return new ActivityCheckingOqcbenchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_checking_oqcbench is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHECKINGTASKDETAIL: {
          if ("layout/activity_checking_task_detail_0".equals(tag)) {
            return new ActivityCheckingTaskDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_checking_task_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHECKINGATTRINPUT: {
          if ("layout/activity_checking_attr_input_0".equals(tag)) {
            return new ActivityCheckingAttrInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_checking_attr_input is invalid. Received: " + tag);
        }
        // The tag checked is that of activity_checking_take_photo, while the object built is a
        // TakePhotoBindingImpl.
        case  LAYOUT_ACTIVITYCHECKINGTAKEPHOTO: {
          if ("layout/activity_checking_take_photo_0".equals(tag)) {
            return new TakePhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_checking_take_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCYCLESIGN: {
          if ("layout/activity_cycle_sign_0".equals(tag)) {
            return new ActivityCycleSignBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cycle_sign is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCYCLEITEMFORPAD: {
          if ("layout/view_cycle_item_for_pad_0".equals(tag)) {
            return new ViewCycleItemForPadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_cycle_item_for_pad is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCYCLECODEITEM: {
          if ("layout/view_cyclecode_item_0".equals(tag)) {
            return new ViewCyclecodeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_cyclecode_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFREELISTITEM: {
          if ("layout/view_free_list_item_0".equals(tag)) {
            return new ViewFreeListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_free_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFREELISTITEM3: {
          if ("layout/view_free_list_item3_0".equals(tag)) {
            return new ViewFreeListItem3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_free_list_item3 is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLISTITEM3: {
          if ("layout/view_list_item3_0".equals(tag)) {
            return new ViewListItem3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_list_item3 is invalid. Received: " + tag);
        }
        // activity_cycle_lpn is case 220, below the 230 to 242 cases listed just before it. Its
        // put in the static block uses the same constant.
        case  LAYOUT_ACTIVITYCYCLELPN: {
          if ("layout/activity_cycle_lpn_0".equals(tag)) {
            return new ActivityCycleLpnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cycle_lpn is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCYCLEITEM: {
          if ("layout/view_cycle_item_0".equals(tag)) {
            return new ViewCycleItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_cycle_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCUSTOMDISPLAYITEM3: {
          if ("layout/view_custom_display_item3_0".equals(tag)) {
            return new ViewCustomDisplayItem3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_custom_display_item3 is invalid. Received: " + tag);
        }
        // The constant name LAYOUT_VIEWDISPLAY3H60 drops the underscore, but the tag keeps it:
        // "layout/view_display3_h60_0".
        case  LAYOUT_VIEWDISPLAY3H60: {
          if ("layout/view_display3_h60_0".equals(tag)) {
            return new ViewDisplay3H60BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_display3_h60 is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDISPLAY3IV: {
          if ("layout/view_display3_iv_0".equals(tag)) {
            return new ViewDisplay3IvBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_display3_iv is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDIVIDERITEM: {
          if ("layout/view_divider_item_0".equals(tag)) {
            return new ViewDividerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_divider_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWIMGVIEWER: {
          if ("layout/view_img_viewer_0".equals(tag)) {
            return new ViewImgViewerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_img_viewer is invalid. Received: " + tag);
        }
        // The constant LAYOUT_VIEWSPACE40 has value 255, and the expected tag keeps the underscore
        // before 40: "layout/view_space_40_0".
        case  LAYOUT_VIEWSPACE40: {
          if ("layout/view_space_40_0".equals(tag)) {
            return new ViewSpace40BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_space_40 is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTVITEM: {
          if ("layout/view_tv_item_0".equals(tag)) {
            return new ViewTvItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_tv_item is invalid. Received: " + tag);
        }
        // This is the last case; its value 210 is the one put for R.layout.view_list. After a
        // match or a throw here, no code in the switch follows.
        case  LAYOUT_VIEWLIST: {
          if ("layout/view_list_0".equals(tag)) {
            return new ViewListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_list is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup missed, that is, for layout ids not put into
    // INTERNAL_LAYOUT_ID_LOOKUP. The null result tells the caller that this mapper has no binding
    // for that layout.
    return null;
  }

  /**
   * Variant that takes an array of root views. Only views[0] is inspected.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is indexed. Without this check, the index
    // would throw NullPointerException or ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a registered layout, the first view must still carry a tag, or the same RuntimeException
    // as in the single-view path is thrown. No binding is constructed in this method, so every
    // path that does not throw ends in null.
    if(localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root tag string to its R.layout id. For example, "layout/view_tv_item_0"
   * returns R.layout.view_tv_item, while "layout/view_tv_item_1" or null returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map. 0 serves as the "not found" result because
    // Android never assigns 0 as a resource id.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test must come before unboxing; converting a missing value directly to int would
    // throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding variable id to its name through InnerBrLookup. SparseArray.get yields null for
   * ids that were never put, so 3 returns "presenter" while 4 or -1 returns null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Reports one further mapper, the data binding library's baseAdapters DataBinderMapperImpl, so
   * that the runtime's lookups can also reach the layouts and variables it handles. A new list is
   * built on each call, sized for its single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the names of the bindable variable ids 0 to 3. Id 0, "_all", is the data binding id that
   * stands for every variable at once.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "index");
      sKeys.put(2, "name");
      sKeys.put(3, "presenter");
    }
  }

  /**
   * Keyed by the exact tag string a root view carries, with R.layout ids as values. Its 65 entries
   * cover the same layouts as INTERNAL_LAYOUT_ID_LOOKUP. So for every tag in this map, a view
   * carrying that tag and passed to getDataBinder with getLayoutId(tag) gets a binding rather than
   * an exception.
   */
  public static class InnerLayoutIdLookup {
    /**
     * The capacity of 50 was the number of tags before unused and landscape ones were dropped: 27 layouts with two tags each, minus 4
     * layouts that have only a default variant: 27 × 2 − 4 = 50.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(50);

    static {
      // HashMap.put replaces the value of an existing key, so each tag has to be unique. Every tag
      // here ends in _0, and no layout has a second tag.
      sKeys.put("layout/activity_blindpreparation_0", R.layout.activity_blindpreparation);
      sKeys.put("layout/activity_checkin_pref_0", R.layout.activity_checkin_pref);
      sKeys.put("layout/activity_mix_receipt_quick_putaway_0", R.layout.activity_mix_receipt_quick_putaway);
      sKeys.put("layout/order_detail_item_0", R.layout.order_detail_item);
      sKeys.put("layout/pref_item_0", R.layout.pref_item);
      sKeys.put("layout/receipt_attr_item2_0", R.layout.receipt_attr_item2);
      sKeys.put("layout/receipt_cancel_item_0", R.layout.receipt_cancel_item);
      sKeys.put("layout/task_detail_item_0", R.layout.task_detail_item);
      sKeys.put("layout/task_detail_item2_0", R.layout.task_detail_item2);
      sKeys.put("layout/view_binding_prefrenece_item_0", R.layout.view_binding_prefrenece_item);
      sKeys.put("layout/view_container_list_0", R.layout.view_container_list);
      sKeys.put("layout/view_display31_0", R.layout.view_display31);
      sKeys.put("layout/view_load_list_0", R.layout.view_load_list);
      sKeys.put("layout/view_load_list1_0", R.layout.view_load_list1);
      sKeys.put("layout/view_menu1_0", R.layout.view_menu1);
      sKeys.put("layout/view_multi_company_item_select_0", R.layout.view_multi_company_item_select);
      sKeys.put("layout/view_print_box_label_item_0", R.layout.view_print_box_label_item);
      sKeys.put("layout/view_recommloc_0", R.layout.view_recommloc);
      sKeys.put("layout/view_replish_task_detail_0", R.layout.view_replish_task_detail);
      sKeys.put("layout/view_replish_task_list_0", R.layout.view_replish_task_list);
      sKeys.put("layout/view_warelist_item_0", R.layout.view_warelist_item);
      sKeys.put("layout/view_task_list_0", R.layout.view_task_list);
      sKeys.put("layout/activity_stock_adjust_inventorysts_0", R.layout.activity_stock_adjust_inventorysts);
      sKeys.put("layout/activity_stock_adjust_quantity_0", R.layout.activity_stock_adjust_quantity);
      sKeys.put("layout/activity_addstock_attr_0", R.layout.activity_addstock_attr);
      sKeys.put("layout/activity_stock_transfer_owner_0", R.layout.activity_stock_transfer_owner);
      sKeys.put("layout/activity_stock_attr_adjust_0", R.layout.activity_stock_attr_adjust);
      sKeys.put("layout/activity_stock_add_stock_0", R.layout.activity_stock_add_stock);
      sKeys.put("layout/view_custom_display_item2_0", R.layout.view_custom_display_item2);
      sKeys.put("layout/activity_multi_receipt_0", R.layout.activity_multi_receipt);
      sKeys.put("layout/view_item_multi_receipt_0", R.layout.view_item_multi_receipt);
      sKeys.put("layout/view_display3_211_0", R.layout.view_display3_211);
      sKeys.put("layout/view_display2_0", R.layout.view_display2);
      sKeys.put("layout/activity_quick_putaway_item_info_0", R.layout.activity_quick_putaway_item_info);
      // The tag for view_custom_display_item1 maps back to R.layout.view_custom_display_item1,
      // although the binding built for that layout is DisplayBindingImpl.
      sKeys.put("layout/view_custom_display_item1_0", R.layout.view_custom_display_item1);
      sKeys.put("layout/activity_pick_override_0", R.layout.activity_pick_override);
      sKeys.put("layout/activity_pick_task_property_0", R.layout.activity_pick_task_property);
      sKeys.put("layout/view_item_pickanddivider_0", R.layout.view_item_pickanddivider);
      sKeys.put("layout/view_display3_0", R.layout.view_display3);
      sKeys.put("layout/view_list_dialog_0", R.layout.view_list_dialog);
      sKeys.put("layout/activity_assemble_0", R.layout.activity_assemble);
      sKeys.put("layout/activity_assemble_task_0", R.layout.activity_assemble_task);
      sKeys.put("layout/activity_assemble_attr_0", R.layout.activity_assemble_attr);
      sKeys.put("layout/activity_show_cancel_orders_0", R.layout.activity_show_cancel_orders);
      sKeys.put("layout/view_activecheck_displayitem1_0", R.layout.view_activecheck_displayitem1);
      sKeys.put("layout/activity_checking_oqcbench_0", R.layout.activity_checking_oqcbench);
      sKeys.put("layout/activity_checking_task_detail_0", R.layout.activity_checking_task_detail);
      sKeys.put("layout/activity_checking_attr_input_0", R.layout.activity_checking_attr_input);
      // The take-photo tag maps to R.layout.activity_checking_take_photo, the same id whose case
      // builds TakePhotoBindingImpl. A tag and its layout id must name the same resource, or
      // getLayoutId would send callers to the wrong case.
      sKeys.put("layout/activity_checking_take_photo_0", R.layout.activity_checking_take_photo);
      sKeys.put("layout/activity_cycle_sign_0", R.layout.activity_cycle_sign);
      sKeys.put("layout/view_cycle_item_for_pad_0", R.layout.view_cycle_item_for_pad);
      sKeys.put("layout/view_cyclecode_item_0", R.layout.view_cyclecode_item);
      sKeys.put("layout/view_free_list_item_0", R.layout.view_free_list_item);
      sKeys.put("layout/view_free_list_item3_0", R.layout.view_free_list_item3);
      sKeys.put("layout/view_list_item3_0", R.layout.view_list_item3);
      sKeys.put("layout/activity_cycle_lpn_0", R.layout.activity_cycle_lpn);
      sKeys.put("layout/view_cycle_item_0", R.layout.view_cycle_item);
      sKeys.put("layout/view_custom_display_item3_0", R.layout.view_custom_display_item3);
      sKeys.put("layout/view_display3_h60_0", R.layout.view_display3_h60);
      sKeys.put("layout/view_display3_iv_0", R.layout.view_display3_iv);
      sKeys.put("layout/view_divider_item_0", R.layout.view_divider_item);
      sKeys.put("layout/view_img_viewer_0", R.layout.view_img_viewer);
      sKeys.put("layout/view_space_40_0", R.layout.view_space_40);
      sKeys.put("layout/view_tv_item_0", R.layout.view_tv_item);
      // The last entry, for view_list, pairs with its put in the id table and with case 210. A
      // layout added here without those two entries resolves in getLayoutId but returns null from
      // getDataBinder.
      sKeys.put("layout/view_list_0", R.layout.view_list);
    }
  }
}
