package app.sendpolicy;

/**
 * The caller's record of analytics uploads, handed in to SendPolicy.getInstance.
 */
public interface SessionTracker {
	/** True while uploading is held back. */
	boolean isUploadBlocked();

	/** When the last upload was sent, in milliseconds. */
	long getLastSendTime();
}
