package cn.com.lordavo.plugin.unionpay.activity;

final class ChangePwPollTask
	implements Runnable
{

	ChangePwPollTask(ChangePwActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Loops until alive is cleared. Each pass made while backgrounded after resume clears the
	 * fields and clears resumed, so it fires once per resume.
	 */
	public final void run()
	{
		while (activity.alive)
			if (activity.isAppInBackground() && activity.resumed)
			{
				activity.handler.sendEmptyMessage(100);
				ChangePwActivity.clearResumed(activity);
			}
	}

	final ChangePwActivity activity;
}
