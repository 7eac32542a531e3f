package com.evronia.yayagushi.utils.share;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.model.share.Ability;
import com.evronia.yayagushi.model.share.ShareInfo;

/**
 * The share card of a course resource: its name, the abilities it trains with their scores, the
 * knowledge and the parents' advice, and the QR code of its link.
 */
public class ShareAbilityBitmapView extends IBitmapView {

    private final ResourceDetailSet resourceDetailSet;

    public ShareAbilityBitmapView(ResourceDetailSet resourceDetailSet) {
        this.resourceDetailSet = resourceDetailSet;
    }

    /** Without detail data nothing is bound and the render does not finish, as for the resource card. */
    @Override
    protected void bindViews(View view, BitmapViewServer.ViewResult result) {
        if (resourceDetailSet == null || resourceDetailSet.getResourceDetail() == null) {
            return;
        }
        ResourceDetail resourceDetail = resourceDetailSet.getResourceDetail();
        ((TextView) view.findViewById(R.id.tv_resource_name)).setText(resourceDetail.name);
        ShareInfo score = resourceDetailSet.getCurriculumScore();
        if (score != null) {
            StringBuilder abilities = new StringBuilder();
            if (score.abilityObj != null && score.abilityObj.intelligence != null) {
                for (Ability ability : score.abilityObj.intelligence) {
                    abilities.append(ability.key).append("  ").append(ability.score).append('\n');
                }
            }
            ((TextView) view.findViewById(R.id.tv_ability)).setText(abilities.toString().trim());
            ((TextView) view.findViewById(R.id.tv_knowledge)).setText(score.knowledge);
            ((TextView) view.findViewById(R.id.tv_parent_suggest)).setText(score.parentSuggest);
        }
        Bitmap qrcodeBitmap = LoadBitmap.createQrCode(ShareResourceManager.getShareLink(resourceDetail.id), 200, 200);
        if (qrcodeBitmap != null) {
            ((ImageView) view.findViewById(R.id.iv_qrcode)).setImageBitmap(qrcodeBitmap);
        }
        result.finish(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_ability_detail;
    }

    @Override
    public void onRelease() {
    }
}
