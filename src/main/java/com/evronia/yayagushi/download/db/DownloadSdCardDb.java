/*
 * Non-instantiable holder for the download_audio backup table: its column names and the conversion
 * between DownloadItem and table rows. toContentValues turns an item into an insert row, and
 * fromCursor builds an item from the cursor's current row. The column readers catch errors and
 * return 0 or "" in their place, so rows from an older schema still load. Both the open helper and
 * the backup helper build their SQL from these names.
 */
package com.evronia.yayagushi.download.db;

import android.content.ContentValues;
import android.database.Cursor;

class DownloadSdCardDb {
    /**
     * Private constructor; the class only scopes the nested table definition.
     */
    private DownloadSdCardDb() {
    }

    /**
     * The column names are shared by both CREATE statements and the two converters. Renaming one
     * means rows written under the old name load with the readers' fallback values.
     */
    final static class DownloadAudioTable {
        /**
         * Tag used for log output by both helpers.
         */
        static final String LOG_TAG = "DownloadAudioTable";
        static final String TABLE_NAME = "download_audio";
        // download_audio表各字段，下载状态、专辑ID、专辑名称、专辑封面图片、专辑资源标识：是音频 或者 图像、下载未完成的音读剧总集数、音读剧章节ID、音读剧章节名、
        // 音读剧第几集、上次播放该音读剧的播放点、音读剧的播放地址、下载mp3的进度（已下载的大小）、mp3的总大小、下载图片时（已下载的大小）、图片总大小
        // 更新时间、创建时间（每次产生下载，记录时间）、 章节加密标记、加密后的名称, 用户标识、文件下载路径 ,付费 0免费，1付费
        // 是否带有交互互动图片 1：是  0：否、是否为预下载 1：是  0：否、cocos版本
        static final String DOWNLOAD_STATUS = "download_status"; // 下载状态，停止，下载，已完成，等待下载
        static final String ENTITY_ID = "entity_id"; // 专辑ID
        static final String ENTITY_NAME = "entity_name"; // 专辑名称
        static final String ENTITY_COVER = "entity_cover"; // 专辑封面图片
        static final String RESOURCE_FLAG = "resource_flag"; // 专辑资源标识：是音频 或者 图像
        static final String TOTAL_SECTION = "total_section"; // 下载未完成的音读剧总集数
        static final String AUDIO_ID = "audio_id"; // 音读剧章节ID
        static final String AUDIO_NAME = "audio_name"; // 音读剧章节名
        static final String AUDIO_SECTION = "audio_section"; // 音读剧第几集
        static final String PLAY_LEN = "play_len"; // 上次播放该音读剧的播放点
        static final String DOWN_URL = "down_url"; // 音读剧的播放地址
        static final String DOWN_PROGRESS = "down_progress"; // 下载进度（已下载的大小）
        static final String TOTAL_SIZE = "total_size"; // 文件总大小
        static final String PIC_DOWNLOAD_SIZE = "pic_download_size"; // 下载图片时（已下载的大小）
        static final String PIC_TOTAL_SIZE = "pic_total_size"; // 图片总大小
        static final String LAST_MODIFY = "last_modify"; // 更新时间
        static final String DATE = "date"; // 操作时间，对于下载或者暂停这样的操作，当操作完成，操作时间给记录成内存中的毫秒数，以便对操作记录进行排序
        static final String ENCRYPT = "encrypt"; // 是否加密
        static final String ENCRYPT_AUDIO_NAME = "encrypt_audio_name"; // 加密后的文件名称
        static final String ACCOUNT_USER_ID = "account_user_id"; // 用户标识
        static final String AUDIO_PATH = "audio_path"; // 文件下载路径
        static final String PAY_TYPE = "pay_type"; // 付费标识，0免费，1付费
        static final String IS_INTERACTION = "is_interaction"; // 是否为带有交互互动图片, 1：是  0：否
        static final String IS_PRE_DOWNLOAD = "is_pre_download"; // 是否预下载 1：是  0：否
        static final String COCOS_VERSION = "cocos_version"; // cocos版本
        static final String FILE_MD5 = "file_md5"; // 不加密的资源的md5值

        /**
         * If the column is missing, getColumnIndexOrThrow throws; the stack trace is printed and 0
         * is returned.
         */
        static int getIntColumn(Cursor cursor, String columnName) {
            int result = 0;
            try {
                result = cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Writes every backed-up field. auto_id, missionId and percent are not stored, so restored
         * items have auto_id 0 and a null missionId, while getMissionId still works from entityId
         * and chapterId.
         */
        static ContentValues toContentValues(DownloadItem providerItem) {
            ContentValues cv = new ContentValues();
            cv.put(DOWNLOAD_STATUS, providerItem.getStatus());
            cv.put(ENTITY_ID, providerItem.getEntityId());
            cv.put(ENTITY_NAME, providerItem.getEntityName());
            cv.put(ENTITY_COVER, providerItem.getEntityCover());
            cv.put(RESOURCE_FLAG, providerItem.getResourceFlag());
            cv.put(TOTAL_SECTION, providerItem.getTotalSection());
            // Several column names differ from the field names: chapterId goes to audio_id,
            // downloadSize to down_progress, totalLength to total_size and fileDirPath to
            // audio_path.
            cv.put(AUDIO_ID, providerItem.getChapterId());
            cv.put(AUDIO_NAME, providerItem.getChapterName());
            cv.put(AUDIO_SECTION, providerItem.getSection());
            cv.put(PLAY_LEN, providerItem.getPlayLen());
            cv.put(DOWN_URL, providerItem.getUrl());
            cv.put(DOWN_PROGRESS, providerItem.getDownloadSize());
            cv.put(TOTAL_SIZE, providerItem.getTotalLength());

            cv.put(PIC_DOWNLOAD_SIZE, providerItem.getPicDownloadSize());
            cv.put(PIC_TOTAL_SIZE, providerItem.getPicTotalSize());

            cv.put(LAST_MODIFY, providerItem.getLastModify());
            cv.put(DATE, providerItem.getDate());
            cv.put(ENCRYPT, providerItem.getEncrypt());
            cv.put(ENCRYPT_AUDIO_NAME, providerItem.getEncryptChapterName());
            cv.put(ACCOUNT_USER_ID, providerItem.getAccountUserId());
            cv.put(AUDIO_PATH, providerItem.getFileDirPath());
            cv.put(PAY_TYPE, providerItem.getPayType());
            cv.put(IS_INTERACTION, providerItem.getIsInteraction());
            cv.put(IS_PRE_DOWNLOAD, providerItem.getIsPreDownload());
            cv.put(COCOS_VERSION, providerItem.getCocosVersion());

            cv.put(FILE_MD5, providerItem.getFileMd5());
            return cv;
        }

        /**
         * Reads the cursor's current row; the caller positions the cursor. Always returns a new
         * item, with any missing column set to its reader's fallback.
         */
        static DownloadItem fromCursor(Cursor cursor) {
            DownloadItem providerItem = new DownloadItem();
            providerItem.setStatus(getIntColumn(cursor, DOWNLOAD_STATUS));
            providerItem.setEntityId(getIntColumn(cursor, ENTITY_ID));
            providerItem.setEntityName(getStringColumn(cursor, ENTITY_NAME));
            providerItem.setEntityCover(getStringColumn(cursor, ENTITY_COVER));
            providerItem.setResourceFlag(getIntColumn(cursor, RESOURCE_FLAG));
            providerItem.setTotalSection(getIntColumn(cursor, TOTAL_SECTION));
            providerItem.setChapterId(getLongColumn(cursor, AUDIO_ID));
            providerItem.setChapterName(getStringColumn(cursor, AUDIO_NAME));
            providerItem.setSection(getIntColumn(cursor, AUDIO_SECTION));
            providerItem.setPlayLen(getLongColumn(cursor, PLAY_LEN));
            providerItem.setUrl(getStringColumn(cursor, DOWN_URL));
            providerItem.setDownloadSize(getLongColumn(cursor, DOWN_PROGRESS));
            providerItem.setTotalLength(getLongColumn(cursor, TOTAL_SIZE));

            providerItem.setPicDownloadSize(getLongColumn(cursor, PIC_DOWNLOAD_SIZE));
            providerItem.setPicTotalSize(getLongColumn(cursor, PIC_TOTAL_SIZE));

            providerItem.setLastModify(getStringColumn(cursor, LAST_MODIFY));
            providerItem.setDate(getLongColumn(cursor, DATE));
            // A missing encrypt column reads as 0, not as the field's default of 1.
            providerItem.setEncrypt(getIntColumn(cursor, ENCRYPT));
            providerItem.setEncryptChapterName(getStringColumn(cursor, ENCRYPT_AUDIO_NAME));
            providerItem.setAccountUserId(getStringColumn(cursor, ACCOUNT_USER_ID));
            providerItem.setFileDirPath(getStringColumn(cursor, AUDIO_PATH));
            providerItem.setPayType(getIntColumn(cursor, PAY_TYPE));
            providerItem.setIsInteraction(getIntColumn(cursor, IS_INTERACTION));
            providerItem.setIsPreDownload(getIntColumn(cursor, IS_PRE_DOWNLOAD));
            providerItem.setCocosVersion(getStringColumn(cursor, COCOS_VERSION));

            // Rows upgraded from version 1 or 2 hold NULL in this column.
            providerItem.setFileMd5(getStringColumn(cursor, FILE_MD5));
            return providerItem;
        }

        /**
         * A missing column returns "" after the stack trace is printed.
         */
        static String getStringColumn(Cursor cursor, String columnName) {
            String result = "";
            try {
                result = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * A missing column returns 0 after the stack trace is printed; sizes, chapter id, play
         * position and date are read here.
         */
        static long getLongColumn(Cursor cursor, String columnName) {
            long result = 0;
            try {
                result = cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
