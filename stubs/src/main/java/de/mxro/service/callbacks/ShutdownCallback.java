package de.mxro.service.callbacks;

/** Stand-in for an outside callback type. */
public interface ShutdownCallback {

	public void onSuccess();

	public void onFailure(Throwable t);

}
