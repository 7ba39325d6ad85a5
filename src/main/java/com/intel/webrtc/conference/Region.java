package com.intel.webrtc.conference;

/** Region is used as a slot in a composed stream, assigned to one remote stream.
*/
public class Region {
    private int id = 0;
    private String streamId = null;
    /**
     * Left, top and size are stored as given with no range check; they are read as fractions of
     * the composed view.
     */
    private double left = 0;
    private double top = 0;
    private double relativeSize = 0;

    /**
     * Package-private: regions are built only inside this package, from parsed layout data, and
     * the fields have no setters after that.
     */
    Region(int id, String streamId, double left, double top, double relativeSize) {
        this.id = id;
        this.streamId = streamId;
        this.left = left;
        this.top = top;
        this.relativeSize = relativeSize;
    }

    /** Get region ID.
     * @return (int)Region ID.
     */
    public int getId() {
        return id;
    }

    /** Get ID of stream assigned to this region.
     * @return (String)ID of stream assigned to current region.
     */
    public String getStreamId() {
        return streamId;
    }

    /** Get X-axis upper-left location of region in multiple-stream view.
     * @return (double)Relative left position of the region.
     */
    public double getLeft() {
        return left;
    }

    /** Get Y-axis upper-left location of region in multiple-stream view.
     * @return (double)Relative top position of the region.
     */
    public double getTop() {
        return top;
    }

    /** Get relative size of region in multiple-stream view.
     * @return (double)Relative size of the region.
     */
    public double getRelativeSize() {
        return relativeSize;
    }
}
