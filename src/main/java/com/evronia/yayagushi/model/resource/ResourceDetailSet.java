/*
 * Groups the data for one resource: announcer, price, the ResourceDetail, a course score typed as
 * ShareInfo, author and painter lists, and extra info entries. Each field has a plain getter and
 * setter that pass the reference straight through, and a field that is never set stays null. The
 * fields are named announcer, price and resource while their accessors use longer names, so
 * anything that maps data by field name sees the short names.
 */
package com.evronia.yayagushi.model.resource;

import com.evronia.yayagushi.base.BaseModel;
import com.evronia.yayagushi.model.announce.AnnounceInfo;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.share.ShareInfo;

import java.util.List;

public class ResourceDetailSet extends BaseModel {

    private static final long serialVersionUID = -7759310202606777533L;
    private AnnounceInfo announcer;
    private PriceInfo price;
    private ResourceDetail resource;
    private ShareInfo curriculumScore;//课程评分
    /**
     * Authors and painters share the Author type but are kept in separate lists.
     */
    private List<Author> authors;//资源作者列表
    private List<Author> painters;//画者列表（绘本）
    private List<ExtraInfo> extraInfos;//补充信息列表

    public AnnounceInfo getAnnouncerInfo() {
        return announcer;
    }

    public PriceInfo getPriceInfo() {
        return price;
    }

    public ResourceDetail getResourceDetail() {
        return resource;
    }

    public void setAnnouncerInfo(AnnounceInfo announcerInfo) {
        this.announcer = announcerInfo;
    }

    public void setPriceInfo(PriceInfo priceInfo) {
        this.price = priceInfo;
    }

    public void setResourceDetail(ResourceDetail resourceDetail) {
        this.resource = resourceDetail;
    }

    public ShareInfo getCurriculumScore() {
        return curriculumScore;
    }

    public void setCurriculumScore(ShareInfo curriculumScore) {
        this.curriculumScore = curriculumScore;
    }

    public List<Author> getAuthors() {
        return authors;
    }

    public void setAuthors(List<Author> authors) {
        this.authors = authors;
    }

    public List<ExtraInfo> getExtraInfos() {
        return extraInfos;
    }

    public void setExtraInfos(List<ExtraInfo> extraInfos) {
        this.extraInfos = extraInfos;
    }

    public List<Author> getPainters() {
        return painters;
    }

    public void setPainters(List<Author> painters) {
        this.painters = painters;
    }
}
