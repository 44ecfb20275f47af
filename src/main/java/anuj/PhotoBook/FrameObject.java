/*
 * Plain holder for a frame's id, its category name and a header id, all set by the constructor.
 */
package anuj.PhotoBook;

public class FrameObject {
	public int frameId;
    public String category;
    public long headerID;
    
    public FrameObject(int frameId, String category, long headerID){
    	this.frameId=frameId;
    	this.category=category;
    	this.headerID=headerID;
    }
}
