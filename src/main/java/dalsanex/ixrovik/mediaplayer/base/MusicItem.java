package dalsanex.ixrovik.mediaplayer.base;

import java.io.Serializable;

/**
 * One entry of the play queue: what it plays (data, of a DataType kind), the address it plays from
 * once known, and its length once the player has read it.
 */
public class MusicItem<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int dataType;
    private T data;
    private String playUrl;
    private long totalTime;

    public MusicItem(int dataType, T data) {
        this(null, dataType, data);
    }

    public MusicItem(String playUrl, int dataType, T data) {
        this.playUrl = playUrl;
        this.dataType = dataType;
        this.data = data;
    }

    public int getDataType() {
        return dataType;
    }

    public T getData() {
        return data;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    /**
     * Null clears it, so the address is fetched again before the next play.
     */
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Two items are the same entry when they play the same data of the same kind, so a copy that
     * came through a broadcast finds its place in the queue.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MusicItem)) {
            return false;
        }
        MusicItem<?> other = (MusicItem<?>) o;
        return dataType == other.dataType && java.util.Objects.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        return 31 * dataType + java.util.Objects.hashCode(data);
    }
}
