package jc.lib.lang.app;

public class JcAppVersion {

	public enum ReleaseState {
		ALPHA
	}

	private final int			mMajor;
	private final int			mMinor;
	private final int			mSecurity;
	private final ReleaseState	mState;

	public JcAppVersion(final int pMajor, final int pMinor, final int pSecurity, final ReleaseState pState) {
		mMajor = pMajor;
		mMinor = pMinor;
		mSecurity = pSecurity;
		mState = pState;
	}

	@Override
	public String toString() {
		return mMajor + "." + mMinor + "." + mSecurity + " " + mState;
	}

}
