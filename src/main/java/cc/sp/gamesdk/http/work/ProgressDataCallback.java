/*
 * Base DataCallback that ties an optional HttpProgress to the request's lifecycle: it is shown in
 * onStart and dismissed in onFailure and onFinish, and a null progress is allowed at every step.
 */
package cc.sp.gamesdk.http.work;

import cc.sp.gamesdk.http.progress.HttpProgress;

import org.apache.http.Header;

public abstract class ProgressDataCallback<T> implements DataCallback<T> {
	private HttpProgress mProgress;
	public ProgressDataCallback(HttpProgress progress){
		mProgress = progress;
	}
	
	@Override
	public void onStart(){
		
		if(mProgress!=null)
			mProgress.show();
	}
	
	/**
	 * Empty by default and leaves the progress open; only onFailure and onFinish dismiss it.
	 */
	@Override
	public void onSuccess(int code,Header[] headers,T response){
			
	}
	
	/**
     * Fired when a request fails, override to handle in your own code
     *
     * @param statusCode http response status line
     * @param headers    response headers if any
     * @param strResponse string response if any
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String strResponse,	Exception e){
    	if(mProgress!=null)
    		mProgress.dismiss();
    }
	
	@Override
	public void onFinish(){
		if (mProgress!=null) 
			mProgress.dismiss();
	}

}
