package cn.com.lordavo.plugin.unionpay.activity;

final class CreditCardPollTask
	implements Runnable
{

	CreditCardPollTask(GuideAddCreditActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Spins until alive is cleared. While backgrounded after resume, it clears the CVN2 field
	 * through code 100 and clears resumed, so it fires once per resume.
	 */
	public final void run()
	{
		while (activity.alive) 
			if (activity.isBackground() && activity.resumed)
			{
				activity.handler.sendEmptyMessage(100);
				activity.resumed = false;
			}
	}

	final GuideAddCreditActivity activity;
}
