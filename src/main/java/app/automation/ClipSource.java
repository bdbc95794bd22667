package app.automation;

/**
 * The part of one clip that the track views draw for the visible page. Positions are in points:
 * a timeline position in samples divided by the page scale (samples per point), which is also
 * the dip unit of the track content. samples holds four shorts per point (left max, left min,
 * right max, right min) with volume and gain applied.
 */
public final class ClipSource {
    public static final int MAX_POINTS = 10240;
    public int trackIndex;
    public int clipIndex;
    public float startX;
    public int pointCount;
    public Boolean selected = Boolean.FALSE;
    public Boolean hasCrossfade = Boolean.FALSE;
    public String name;
    public float clipBegin;
    public float clipEnd;
    public float fadeInPos;
    public float fadeOutPos;
    public boolean hideEndHandle;
    public boolean trimStartActive;
    public boolean trimEndActive;
    public final short[] samples = new short[MAX_POINTS * 4];
}
