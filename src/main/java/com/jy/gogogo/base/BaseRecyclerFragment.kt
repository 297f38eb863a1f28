/*
 * Gives paged list screens a shared pull-to-refresh and load-more flow over a RecyclerView inside
 * a SmartRefreshLayout. Once the view exists, initView wires the layout, listener and adapter, and
 * then initEvent and initData run. Subclasses fetch pages in refreshData or loadMore and report
 * back through onRequestSuccess or onRequestFail. The isRefresh and isLoadMore flags decide
 * whether results replace or extend the adapter data. mCurrentPageNum is rolled back when a
 * load-more yields nothing or fails.
 */
package com.jy.gogogo.base

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jy.gogogo.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_base_recycler.*

abstract class BaseRecyclerFragment<T>: BaseFragment(){

    /**
     * 默认第一页页码
     */
    open fun getFirstPageNum() = 1

    //是否启用刷新
    open fun isEnableRefresh(): Boolean{
        // Both gestures are off unless a subclass overrides these; initView reads them only once,
        // so later changes are not applied.
        return false
    }

    //是否启用加载更多
    open fun isEnableLoadMore(): Boolean{
        return false
    }

    /**
     * 刷新
     */
    abstract fun refreshData()

    /**
     * 加载
     */
    open fun loadMore(){}

    //页面在刷新
    protected var isRefresh = true
    //页面在加载
    protected var isLoadMore = false
    //当前页码
    protected var mCurrentPageNum = 1

    // Called once from initView; the result is kept in mAdapter and attached to recycler_view.
    abstract fun getAdapter(): BaseQuickAdapter<T, BaseViewHolder>

    lateinit var mAdapter: BaseQuickAdapter<T, BaseViewHolder>
        protected set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initView must come first, because a response reached from initData goes through
        // onRequestSuccess, which uses mAdapter and smart_layout as set up there.
        initView()
        initEvent()
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_base_recycler
    }

    open fun initEvent() {
    }

    abstract fun initData()

    protected open fun initView() {
        isRefresh = true
        mCurrentPageNum = getFirstPageNum()
        smart_layout.setRefreshHeader(ClassicsHeader(context))
        smart_layout.setRefreshFooter(ClassicsFooter(context))
        smart_layout.setEnableRefresh(isEnableRefresh())
        smart_layout.setEnableLoadMore(isEnableLoadMore())
        smart_layout.setEnableLoadMoreWhenContentNotFull(false)
        smart_layout.setEnableFooterFollowWhenNoMoreData(true)
        smart_layout.setDisableContentWhenRefresh(true)
        smart_layout.setDisableContentWhenLoading(true)
        smart_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page advances before loadMore runs, so loadMore should request
                // mCurrentPageNum. For example, from page 1 it asks for page 2, and an empty or
                // failed reply sets the counter back to 1.
                mCurrentPageNum++
                isLoadMore = true
                isRefresh = false
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }
        })

        mAdapter = getAdapter()
        recycler_view.layoutManager = getLayoutManager()
        recycler_view.adapter = mAdapter
    }

    open fun getLayoutManager():RecyclerView.LayoutManager{
        return LinearLayoutManager(context)
    }

    fun refresh(){
        // Goes back to the first page and clears load-more mode, so the next success replaces the
        // whole list.
        mCurrentPageNum = getFirstPageNum()
        isRefresh = true
        isLoadMore = false
        refreshData()
    }

    fun onRequestSuccess(dataList: List<T>){
        // smart_layout is looked up through the fragment's view, so a reply arriving after that
        // view is gone is dropped here.
        if(smart_layout == null){
            return
        }
        if (isRefresh) {
            smart_layout.finishRefresh()
            mAdapter.setNewData(dataList)
            mAdapter.notifyDataSetChanged()
        } else if (isLoadMore) {
            if (dataList.isEmpty()) {
                // An empty page means there is no more data, so the counter returns to the last
                // page that had rows and the footer switches to its no-more state.
                mCurrentPageNum--
                smart_layout.finishLoadMoreWithNoMoreData()
            } else {
                smart_layout.finishLoadMore()
                mAdapter.addData(dataList)
                mAdapter.notifyDataSetChanged()
            }

        }
    }

    fun onRequestFail(){
        // As in onRequestSuccess, a failure can arrive after the view is gone.
        if(smart_layout == null){
            return
        }
        if (isRefresh) {
            smart_layout.finishRefresh()
        }else if (isLoadMore) {

            smart_layout.finishLoadMore()
            // Undoes the increment from onLoadMore, so the next pull asks for the same page again.
            mCurrentPageNum--
        }
    }

    fun adapterIsInit():Boolean{
        // True once initView has assigned the adapter, so callers can check before touching
        // mAdapter.
        return this::mAdapter.isInitialized
    }
}
