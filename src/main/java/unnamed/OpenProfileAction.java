package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

import main.GameMidlet;

final class OpenProfileAction implements Action
{
	private final Player user;
	OpenProfileAction(UpgradeChoiceAction owner, Player user)
	{
		this.user = user;
	}

	/**
	 * The app exits to show the page; when the platform cannot handle the request, it stays.
	 */
	public final void execute()
	{
		try
		{
			GameMidlet.midlet.platformRequest(new StringBuffer("http://portal.example/view/login.php?username=").append(this.user.name).append("&nav=profile").toString());
			GameMidlet.exit();
		}
		catch (ConnectionNotFoundException exception)
		{
			exception.printStackTrace();
		}
	}
}
