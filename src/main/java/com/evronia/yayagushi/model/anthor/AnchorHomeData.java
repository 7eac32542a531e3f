/*
 * Wraps one row for a list with several view types. The constructor fills the inherited viewType,
 * a type code, one AnchorHome resource entry and a UserDetail. No argument is checked, so a null
 * is stored as given.
 */
package com.evronia.yayagushi.model.anthor;

import com.evronia.yayagushi.model.VTBaseModel;
import com.evronia.yayagushi.model.account.UserDetail;

public class AnchorHomeData extends VTBaseModel {


    private static final long serialVersionUID = 1669177329569537564L;
    public AnchorHome.ResourceList resource;

    public int type;

    public UserDetail userDetail;


    public AnchorHomeData(int viewType, int type, AnchorHome.ResourceList resourceList, UserDetail userDetail) {
        this.viewType = viewType;
        this.type = type;
        this.resource = resourceList;
        this.userDetail = userDetail;
    }
}
