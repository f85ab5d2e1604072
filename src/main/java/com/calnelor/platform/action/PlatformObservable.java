/*
 * Keeps a list of PlatformObservers and calls each with the given data once the object has been
 * marked changed. setChanged must come before notifyObservers, or nothing is sent. The list is
 * copied under the lock, and the callbacks run outside it.
 */
package com.calnelor.platform.action;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PlatformObservable {

	public List<PlatformObserver> mObserverList=new ArrayList<>();
	private boolean mChanged =false;

	public void addObserver(PlatformObserver observer) {

		Objects.requireNonNull(observer, "observer==null");
		synchronized (this) {
			// Duplicates are ignored, as judged by equals.
			if (!mObserverList.contains(observer)) {
				mObserverList.add(observer);
			}
		}
	}

	protected void clearChanged() {
		mChanged =false;
	}

	protected void setChanged() {
		mChanged =true;
	}

	public boolean hasChanged() {
		return mChanged;
	}

	public void notifyObservers(Object data) {
		PlatformObserver[] arrLocal;
		synchronized (this) {
			// 复制观察者列表，在锁外回调
			if (!hasChanged()) {
				// Each setChanged allows one notification, because the flag is cleared below
				// before any observer is called.
				return;
			}
			clearChanged();
			arrLocal = new PlatformObserver[mObserverList.size()];
		    mObserverList.toArray(arrLocal);
		}

		if (arrLocal != null) {
			for (PlatformObserver observer : arrLocal) {
				// Observers added while this loop runs are not called until the next notification,
				// since the loop walks the copy.
				observer.update(this, data);
			}
		}
	}
}
