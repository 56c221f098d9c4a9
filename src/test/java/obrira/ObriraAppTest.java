package obrira;

import static obrira.Gui.await;
import static obrira.Gui.log;

import org.junit.jupiter.api.Test;

import applethost.AppletHost;

class ObriraAppTest {

	@Test
	void theHostedAppletPlaysPlayerAgainstComputer() {
		ObriraApp applet = new ObriraApp();
		AppletHost host = Gui.show(new AppletHost(applet));
		try {
			await("game", () -> log(applet).contains("Das Spiel beginnt!"));
			Gui.click(Gui.board(applet.getContentPane()), 0);
			await("both moves", () -> log(applet).contains("Zug von Player: a1") && log(applet).contains("Zug von Computer: "));
		} finally {
			applet.destroy();
			host.dispose();
		}
	}
}
