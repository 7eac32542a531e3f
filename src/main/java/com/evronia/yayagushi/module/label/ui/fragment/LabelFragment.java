/*
 * Shows the resources published under one publish value, with a title and description header
 * filled from the response. onCreateView inflates the layout and binds the header, list and back
 * views. It then builds the back-button helper and creates a LabelPresenter. loadData asks that
 * presenter for a page, and the presenter reports back through showResources. The back icon
 * finishes the hosting activity, and onDestroy releases the presenter and the helper.
 */
package com.evronia.yayagushi.module.label.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.base.BaseRecyclerFragment;
import com.evronia.yayagushi.model.filter.FilterResInfo;
import com.evronia.yayagushi.module.home.ui.decoration.HomeModuleMoreDecoration;
import com.evronia.yayagushi.module.label.mvp.contract.LabelContract;
import com.evronia.yayagushi.module.label.mvp.model.LabelDataModel;
import com.evronia.yayagushi.module.label.mvp.presenter.LabelPresenter;
import com.evronia.yayagushi.module.label.ui.adapter.LabelAdapter;
import com.evronia.yayagushi.utils.CommonBackButtonHelper;
import com.evronia.yayagushi.view.font.FontTextView;

import java.util.List;

public class LabelFragment extends BaseRecyclerFragment<FilterResInfo.ResourceList>
        implements LabelContract.View {


    private CommonBackButtonHelper backButtonHelper;

    /**
     * Set in initData from the publish_value argument. It is empty when there are no arguments,
     * and null when the Bundle lacks that key, since Bundle.getString returns null then.
     */
    private String publishValue;

    private FrameLayout container;
    private FontTextView titleView;
    private FontTextView descView;

    private LabelPresenter presenter;

    private View rootView;

    /**
     * Stores both strings in the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static LabelFragment newInstance(String publish_value, String title) {
        LabelFragment fragment = new LabelFragment();
        Bundle args = new Bundle();
        args.putString("publish_value", publish_value);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs only for responses that are not appended pages, so the header follows the first page
     * and later pages leave it as it is.
     */
    private void updateTitle(String labelDescription, String labelName) {
        // An empty label description falls back to a fixed default text. An empty label name does not
        // clear titleView, so it keeps whatever text it had before.
        descView.setText(TextUtils.isEmpty(labelDescription) ? "\u82bd\u82bd\u63a8\u8350" : labelDescription);
        if (!TextUtils.isEmpty(labelName)) {
            titleView.setText(labelName);
        }
    }

    private void initBackButton() {
        backButtonHelper = new CommonBackButtonHelper.Builder()
                .setRecyclerView(recyclerView)
                .setView(container)
                .build();
    }

    private void initData() {
        // Must run before any loadData call, because loadData passes publishValue to the presenter
        // created here.
        publishValue = getArguments() == null ? "" : getArguments().getString("publish_value");
        presenter = new LabelPresenter(new LabelDataModel(), this);

    }

    // The click sound is played by MediaPlayAspect around this method.
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void finishActivity() {
        // getActivity is null once the fragment is detached, so a tap that arrives late does
        // nothing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void initViews() {
        container = rootView.findViewById(R.id.fl_container);
        recyclerView = rootView.findViewById(R.id.recycler_list);
        titleView = rootView.findViewById(R.id.tv_title);
        descView = rootView.findViewById(R.id.tv_desc);
        // The anonymous listener keeps a reference to this fragment and calls finishActivity on
        // every tap.
        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container) {
        rootView = inflater.inflate(R.layout.label_fragment, container, false);
        // initBackButton needs the recyclerView and container that initViews binds. The container
        // parameter here is the parent ViewGroup and hides the field of the same name.
        initViews();
        initBackButton();
        initData();
        return rootView;
    }



    @Override
    protected void loadData(int loadType) {
        // Apart from loadType and publishValue, every request sends the same fixed
        // arguments.
        presenter.loadResources(
                loadType, 256,
                publishValue, "0", "7", 1);
    }

    @Override
    public void showResources(List<FilterResInfo.ResourceList> list, String labelDescription,
                              String labelName, int status) {
        // Status 2 appends the page and keeps the header. Any other status refreshes the header
        // from labelDescription and labelName and replaces the whole list.
        if (status == 2) {
            adapter.addDataList(list);
        } else {
            updateTitle(labelDescription, labelName);
            adapter.setDataList(list);
        }

    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new HomeModuleMoreDecoration();
    }


    @Override
    protected BaseRecyclerAdapter<FilterResInfo.ResourceList> createAdapter() {
        return new LabelAdapter();
    }

    @Override
    public View getRefreshLayout() {
        // Found on every call through rootView, so it needs onCreateView to have run.
        return rootView.findViewById(R.id.refresh_layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either field is still null if the fragment is destroyed before onCreateView, hence the
        // checks.
        if (presenter != null) {
            presenter.onDestroy();
        }

        if (backButtonHelper != null) {
            backButtonHelper.release();
        }
    }

}
