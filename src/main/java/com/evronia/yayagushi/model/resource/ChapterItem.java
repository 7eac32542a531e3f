/*
 * A chapter list entry: BaseChapter plus a cover string and a video preview path.
 */
package com.evronia.yayagushi.model.resource;

public class ChapterItem extends BaseChapter {
    private static final long serialVersionUID = 3899561529523990924L;
    public String cover;
    public String videoPreviewPath;
}
