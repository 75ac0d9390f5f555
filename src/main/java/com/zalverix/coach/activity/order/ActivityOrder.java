/*
 * Hosts the order screen: three fragments in a ViewPager, switched either by swiping or by three
 * radio buttons. initView builds the fragment list and the pager adapter, plus a listener that
 * calls initData on the fragment of each selected page. initViewPager gets the pager's private
 * edge-glow objects by reflection. onResume reads a saved page index, jumps to that page, then
 * installs pageChangeListener, which keeps the radio buttons in step with the page and clears the
 * edge glow while scrolling. classManage opens ActivityApplicantManage.
 */
package com.zalverix.coach.activity.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalverix.coach.R;
import com.zalverix.coach.adapter.OrderPagerAdapter;
import com.zalverix.coach.base.BaseFragment;
import com.zalverix.coach.fragment.FragmentAccept;
import com.zalverix.coach.fragment.FragmentEvaluate;
import com.zalverix.coach.fragment.FragmentExecute;
import com.zalverix.coach.utils.AppManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 我的订单主界面
 */
public class ActivityOrder extends FragmentActivity implements View.OnClickListener{
	/**
	 * Name of the SharedPreferences file that onResume reads the saved page index from, under the
	 * key "index".
	 */
	private static final String PAGE_INDEX_SETTING = "pagerIndex.xml";
	private BaseFragment[] fragments;
    private RadioGroup radioGroup;
	private boolean isFirstPage;


    private RadioButton acceptButton;
	private RadioButton executeButton;
	private RadioButton evaluateButton;
	private  int currentIndex = -1;
    View view;
    List<Fragment> fragmentList = new ArrayList<Fragment>();//fragment列表
    //订单ViewPager
    private ViewPager orderViewPager;
    private OrderPagerAdapter orderPagerAdapter;

	//ViewPager的边缘效果
    private EdgeEffectCompat leftEdge;  
    /**
     * Both edges stay null if the reflection in initViewPager fails, and onPageScrolled checks for
     * that.
     */
    private EdgeEffectCompat rightEdge;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The thread policy logs disk reads, disk writes and network calls made on this thread;
        // the VM policy logs leaked SQLite objects and then ends the process.
        StrictMode.setThreadPolicy(new  StrictMode.ThreadPolicy.Builder()
        .detectDiskReads()
            .detectDiskWrites()
            .detectNetwork()   // or .detectAll() for all detectable problems
            .penaltyLog()
            .build());
        StrictMode.setVmPolicy(new   StrictMode.VmPolicy.Builder()
        .detectLeakedSqlLiteObjects()
            .penaltyLog()
            .penaltyDeath()
            .build());
        setContentView(R.layout.activity_order);//我的订单

          initView();

    }

	private void initView() {
		// 将ViewPager 加入
		  orderViewPager = (ViewPager) findViewById(R.id.order_viewpager);//订单fragment的viewpager<订单模块里面的所有内容都是从这里加载进去的>
		  radioGroup = (RadioGroup)findViewById(R.id.order_radio);//订单的RadioGroup框
		  
		// 初始化fragment列表
		  fragmentList.add(new FragmentAccept());
		  fragmentList.add(new FragmentExecute());
		  fragmentList.add(new FragmentEvaluate());

		  AppManager.getAppManager().addActivity(this);

	    // Created after the list is filled, since getCount and getItem read fragmentList directly.
	    mTabPageIndicatorAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		acceptButton = (RadioButton) findViewById(R.id.order_rb1);//待接受
		executeButton = (RadioButton) findViewById(R.id.order_rb2);//待执行
		evaluateButton = (RadioButton) findViewById(R.id.order_rb3);//待评价
		 // 订单的顶部分3个按钮的点击事件
		acceptButton.setOnClickListener(ActivityOrder.this);
		executeButton.setOnClickListener(ActivityOrder.this);
		evaluateButton.setOnClickListener(ActivityOrder.this);

		orderViewPager.setAdapter(mTabPageIndicatorAdapter);//viewpager添加fragment

		initViewPager();
		  //ViewPager数据监听
		  orderViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			  @Override
			  public void onPageSelected(int position) {
				  // Positions 0 and 1 map to the first two fragments and every other position maps
				  // to the evaluate fragment; the casts match the order the list was filled in.
				  if(position == 0){
					  FragmentAccept accept = (FragmentAccept)fragmentList.get(position);
					  accept.initData();
				  }else if(position == 1){
					  FragmentExecute execute = (FragmentExecute)fragmentList.get(position);
					  execute.initData();
				  }else{
					  FragmentEvaluate evaluate = (FragmentEvaluate)fragmentList.get(position);
					  evaluate.initData();
				  }

			  }
			  @Override
			  public void onPageScrolled(int arg0, float arg1, int arg2) {
			  }
			  @Override
			  public void onPageScrollStateChanged(int arg0) {
			  }     
		  });
	}
	/**
	 * 返回按钮的 点击事件
	 * @param view
     */
	public void back(View view) {
        finish();
    }

	/**
	 * 班级统计的点击事件的 响应
	 * 跳转到班级统计的界面
	 * @param view
     */
	public void classManage(View view) {
		Intent intent = new Intent(this, ActivityApplicantManage.class);
		startActivity(intent);
     }

	/**
	 * 点击事件监听器
	 * @param v
     */
	 @Override
	  public void onClick(View v) {
	        // Maps each radio button id to its page index; setCurrentItem then fires the current
	        // page change listener.
	        switch (v.getId()) {
	        case R.id.order_rb1:
	        	orderViewPager.setCurrentItem(0);
	             break;
	        case R.id.order_rb2:

	        	orderViewPager.setCurrentItem(1);
	             break;
	        case R.id.order_rb3:

	        	orderViewPager.setCurrentItem(2);
	             break;
	        default:
	             break;
	        }
	  }
	  /**
	   * 通过反射获取ViewPager的边缘效果，以便滑动时将其关闭
	   */
	  private void initViewPager() {      
	    try {  
	      // getDeclaredField throws NoSuchFieldException instead of returning null when a field is
	      // absent, so such a failure lands in the catch and leaves both edges null.
	      Field leftEdgeField = orderViewPager.getClass().getDeclaredField("mLeftEdge");  
	      Field rightEdgeField = orderViewPager.getClass().getDeclaredField("mRightEdge");  
	      if (leftEdgeField != null && rightEdgeField != null) {  
	        leftEdgeField.setAccessible(true);  
	        rightEdgeField.setAccessible(true);  
	        leftEdge = (EdgeEffectCompat) leftEdgeField.get(orderViewPager);  
	        rightEdge = (EdgeEffectCompat) rightEdgeField.get(orderViewPager);  
	      }  
	    } catch (Exception e)  
	    {  
	        e.printStackTrace(); 
	    }
	  }
	  
	  
	  /**
	   * fragment切换
	   */
	  private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {  

	      @Override  
	      public void onPageSelected(int arg0) {  
	          // 切换时同步选中对应的RadioButton
	          ((RadioButton) radioGroup.getChildAt(arg0)).setChecked(true);  
	      }  
	      @Override  
	      public void onPageScrolled(int arg0, float arg1, int arg2) {  
	          // 判断leftEdge、rightEdge是否为空  
	          if (leftEdge != null && rightEdge != null) {  
	            // 结束leftEdge以及rightEdg预先的动画  

	            leftEdge.finish();  
	            rightEdge.finish();  
	            leftEdge.setSize(0, 0);  
	            rightEdge.setSize(0, 0);  
	          }  
	      }  
	      @Override  
	      public void onPageScrollStateChanged(int arg0) {

	      }  
	  };  
	    /**
	     * 实现activity重新显示时执行fragment切换
	     * 
	     */
	    @Override
	    protected void onResume() {
	        super.onResume();
	        SharedPreferences settings = getSharedPreferences(PAGE_INDEX_SETTING,
	                Context.MODE_PRIVATE);
	        // Defaults to 0, the first page, when nothing has been saved.
	        int indexPage = settings.getInt("index", 0);
	        super.onResume();

	        //首次启动时 indexPage 为0  不需要切换
	        if(indexPage!=0){
	            // 读取保存的页面 并切换
	            ((RadioButton) radioGroup.getChildAt(indexPage)).setChecked(true);
	            orderViewPager.setCurrentItem(indexPage);
	        }
	        // setOnPageChangeListener keeps a single listener, so this call replaces the one set
	        // in initView; from here on, page changes go to pageChangeListener.
	        orderViewPager.setOnPageChangeListener(pageChangeListener);
	    }

		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
	    public void setFirstPage(boolean isFirstPage) {  
	        this.isFirstPage = isFirstPage;  
	    }

	    /**
	     * 订单页面的fragment适配器
	     *
	     */
	    TabPageIndicatorAdapter mTabPageIndicatorAdapter;
		class TabPageIndicatorAdapter extends FragmentPagerAdapter {
			@Override
		    public Fragment getItem(int i) {

		        // Returns the same fragment instance from the list each time rather than creating
		        // a new one.
		        return fragmentList.get(i);
		    }

		    public TabPageIndicatorAdapter(FragmentManager fm) {

		        super(fm);
		    }




		    @Override
		    public int getCount() {
		        return fragmentList.size();
		    }

		    /**
		     * Left empty so that pages scrolled out of range stay attached instead of being
		     * detached as FragmentPagerAdapter would otherwise do.
		     */
		    @Override
		    public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
		        //不销毁fragment
		    }


		}
}
