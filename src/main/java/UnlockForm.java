/*
 * Screen for entering an unlock key, together with the trial notice that leads to it.
 * showTrialAlert offers to continue or to unlock, and unlocking shows this form. Here the typed
 * key is compared with the expected key, and a match stores a registered flag. Continue returns to
 * the previous screen and calls the callback unless a stored use counter is above nine.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class UnlockForm extends Form implements CommandListener {

    private TextField keyField;
    private Command activeCommand;
    private Command continueCommand;
    private Command cancelCommand;
    private Command unlockCommand;

    private String key;
    private Display display;
    private Displayable returnScreen;
    private UnlockForm self;
    private TrialExpiryHandler callback;

    public UnlockForm(String title, Display display, Displayable returnScreen, String key,
            TrialExpiryHandler callback, MIDlet midlet) {
        super(title);
        // Input is limited to 12 characters of any kind.
        this.keyField = new TextField("Please input the unlock key:", "", 12, TextField.ANY);
        this.keyField.setLayout(Item.LAYOUT_NEWLINE_AFTER);
        this.append(this.keyField);

        // When the detector's isS60 check is true, the confirm commands use the BACK type instead
        // of OK, which changes where the device places them.
        if (!PhoneDetector.isS60(midlet)) {
            this.activeCommand = new Command("Active", Command.OK, 1);
            this.continueCommand = new Command("Continue", Command.OK, 1);
        } else {
            this.activeCommand = new Command("Active", Command.BACK, 1);
            this.continueCommand = new Command("Continue", Command.BACK, 1);
        }
        this.cancelCommand = new Command("Cancel", Command.CANCEL, 2);
        this.unlockCommand = new Command("Unlock", Command.CANCEL, 2);
        // Active and Cancel belong to this form; Continue and Unlock are added only to the trial
        // alert.
        this.addCommand(activeCommand);
        this.addCommand(cancelCommand);
        this.returnScreen = returnScreen;
        this.display = display;
        // Kept so the alert's anonymous listener, where this refers to the listener, can show this
        // form.
        this.self = this;
        this.key = key;
        this.callback = callback;
        this.setCommandListener(this);
    }

    public final void showTrialAlert() {
        Alert alert = new Alert(null, "This's only a trial version. \nPlease purchase the unlock key of full "
                + "version from handango.com and active it.", null, AlertType.INFO);
        alert.addCommand(this.continueCommand);
        alert.addCommand(this.unlockCommand);
        alert.setCommandListener(new CommandListener() { 

            public final void commandAction(Command cmd, Displayable displayable) {
                if (cmd == continueCommand) {
                    Integer times = SettingsStore.getInstance().getInt("times");
                    // A count above nine only returns to the previous screen, while a missing or
                    // lower count also calls onUnlocked; for example, times 10 skips the callback
                    // and 9 runs it.
                    if (times != null && times.intValue() > 9) {
                        display.setCurrent(returnScreen);
                        return;
                    }
                    display.setCurrent(returnScreen);
                    callback.onUnlocked();
                    return;
                }
                if (cmd == unlockCommand) {
                    // Display key screen.
                    display.setCurrent(self);
                    return;
                }
            }

        });
        display.setCurrent(alert);
    }

    public final void commandAction(Command cmd, Displayable status) {
        if (cmd == this.activeCommand) {
            String s = this.keyField.getString().trim();

            // Matching trims the input and ignores case; an empty field never matches, even
            // against an empty key.
            if (s.length() == 0 || !s.equalsIgnoreCase(this.key)) {
                Alert alert = new Alert(null, "Not a valid key! \nPlease check your input and " + "try again!",
                        null, AlertType.INFO);
                alert.setTimeout(Alert.FOREVER);
                // The error alert stays until it is dismissed and then returns to this form so the
                // key can be typed again.
                display.setCurrent(alert, this);
                return;
            }
            // Show confirmation screen, save activation data.
            SettingsStore.getInstance().putBoolean("reg", true);
            Alert alert = new Alert(null, "Congrates! \nThis software has been actived "
                    + "successfully for you.", null, AlertType.INFO);
            alert.setTimeout(Alert.FOREVER);
            // After the confirmation is dismissed the previous screen is shown; the callback is
            // not called on this path.
            display.setCurrent(alert, returnScreen);

            return;
        }
        if (cmd == this.cancelCommand) {
            display.setCurrent(this.returnScreen);
            return;
        }
    }

}
