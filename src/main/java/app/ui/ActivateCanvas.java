/*
 * Shows a full-screen activation screen that sends paid SMS messages and blocks the caller until
 * the user leaves it. runActivation loads saved progress from the record store and returns at once
 * if an activation was already completed. Otherwise it gets the message numbers, texts and prices,
 * builds the wrapped info text, and runs a 100 ms loop on the calling thread. Key and pointer
 * events only store a key code under the canvas lock. The loop takes that code, sends one SMS for
 * each left-soft-key press, saves progress after each send, and switches to a success screen once
 * the required count has been sent.
 */
package app.ui;

import com.GameMIDlet;
import com.GameCanvas;
import com.calnodor.TextUtils;
import com.service.sdk.data.model.Cell;
import com.service.sdk.data.model.ProductInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class ActivateCanvas extends Canvas {

    /**
     * Soft-key labels drawn at the bottom left and bottom right; null hides a label and also
     * disables its tap area in pointerPressed.
     */
    private String leftText;
    private String rightText;
    private GameMIDlet midlet;
    private GameCanvas previous;
    private ObjectList list;
    /**
     * Latest key code from the event thread, or 0 once the loop has consumed it; guarded by the
     * canvas lock.
     */
    private int keyCode;
    private int pressedKey;
    /**
     * Y of the first text line; also subtracted when visibleLines is computed.
     */
    private int lineTop = 12;
    /**
     * Index in list of the first line drawn; the scroll keys keep it between 0 and the last
     * position that still fills the screen.
     */
    private int offset;
    private int visibleLines;
    /**
     * Number of paid messages; together with unitPrice it gives the total shown to the user.
     */
    private int messageCount;
    private int unitPrice;
    /**
     * Completed activations held in the saved record; any value above 0 makes runActivation skip
     * the screen.
     */
    private byte completedCount;
    private String notice;
    /**
     * Messages already sent in the current activation, saved after each send so it survives a
     * restart, and reset to 0 on completion.
     */
    private byte sentCount;
    /**
     * Messages needed in all: messageCount, plus one when a free number exists.
     */
    private int totalCount;
    private String freeNumber;
    private String number;
    private String text;
    /**
     * First byte of the saved record; selects which record in the store belongs to this screen.
     */
    private byte recordType;
    private byte price;
    private String title;
    private String freeText;
    /**
     * 0 while asking the user to send; 1 after success, when only the left soft key is handled.
     */
    private int state;
    /**
     * Set once the last required message is sent; runActivation returns it.
     */
    private boolean finished;
    private Image background;

    private ActivateCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        this.background = TextUtils.loadImage("/lace.png");
    }

    /**
     * Returns true without showing anything when a completed activation is stored. Otherwise it
     * takes over the display, runs the loop on the calling thread until the user leaves, restores
     * the previous screen and returns whether activation finished in this session.
     */
    public static boolean runActivation() {
        ActivateCanvas canvas = new ActivateCanvas(GameMIDlet.instance);
        canvas.recordType = 1;
        canvas.loadState();
        if (canvas.completedCount > 0) {
            return true;
        }
        canvas.price = 6;
        canvas.title = "激活本游戏";
        canvas.offset = 0;
        // Lines that fit between the top margin and the 22 px soft-key band; for example, height
        // 320 and a 16 px font give (320 - 12 - 22) / 16 = 17.
        canvas.visibleLines = (canvas.getHeight() - canvas.lineTop - 22) / TextUtils.font.getHeight();
        canvas.state = 0;
        canvas.setSoftKeys("点播", "返回");
        // Must run after loadState, because it uses the loaded sentCount and number to decide
        // whether to reuse saved data, and before buildInfoText, which reads the counts it sets.
        canvas.fetchProvisioningInfo();
        canvas.buildInfoText();

        ActivateCanvas c = canvas;
        Display display = Display.getDisplay(canvas.midlet);
        c.previous = (GameCanvas) display.getCurrent();
        display.setCurrent(c);
        c.runLoop();
        display.setCurrent(c.previous);
        return canvas.finished;
    }

    protected final void paint(Graphics g) {
        // 背景
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), this.getHeight());

        // 边框线
        g.setColor(0xE6CE7E);
        g.drawLine(32, 4, this.getWidth() - 32, 4);
        g.drawLine(32, getHeight() - 5, getWidth() - 32, getHeight() - 5);
        g.drawLine(2, 32, 2, getHeight() - 32);
        g.drawLine(getWidth() - 3, 32, getWidth() - 3, getHeight() - 32);

        // 边角图片
        g.drawImage(this.background, 0, 0, 0);
        // The one corner image is mirrored or rotated so that each corner gets a matching ornament
        // anchored to that corner.
        g.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), Sprite.TRANS_MIRROR, this.getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
        g.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), Sprite.TRANS_MIRROR_ROT180, 0, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        g.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), Sprite.TRANS_ROT180, this.getWidth(), this.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);

        g.setFont(TextUtils.font);

        int y = this.lineTop;
        g.setColor(0xFFFFFF);

        boolean drawStartTriangle = false;
        int toIndex = this.offset + this.visibleLines;
        // When the window reaches the end of the list the count is clamped and the down arrow is
        // suppressed, so the down arrow appears only while more lines lie below.
        if (this.list != null && toIndex >= this.list.size()) {
            toIndex = this.list.size();
            drawStartTriangle = true;
        }
        for (int i = this.offset; this.list != null && i < toIndex; y += TextUtils.font.getHeight()) {
            g.drawString((String) this.list.get(i), 9, y, 0);
            i++;
        }

        // draw triangles
        if (!drawStartTriangle) {
            g.setColor(0x00DDFF);
            int centerX = this.getWidth() >> 1;
            int baseY = this.getHeight() - 18;
            g.fillTriangle(centerX, baseY + 7, centerX - 4, baseY, centerX + 4, baseY);
        }
        // The up arrow appears only when lines are hidden above.
        if (this.offset > 0) {
            int centerX = this.getWidth() >> 1;
            int baseY = this.getHeight() - 20;
            g.fillTriangle(centerX, baseY - 7, centerX - 4, baseY, centerX + 4, baseY);
        }

        if (this.leftText != null) {
            TextUtils.drawOutlinedText(this.leftText, 6, this.getHeight() - 12, -1, 0x777777, 36, g);
        }
        if (this.rightText != null) {
            TextUtils.drawOutlinedText(this.rightText, this.getWidth() - 6, this.getHeight() - 12, -1, 0x777777, 40, g);
        }
    }

    protected final synchronized void pointerPressed(int x, int y) {
        // Taps in the bottom 32 px act as soft keys: left of the left label's width gives -6 and
        // right of the right label gives -7, the same codes the loop treats as the left and right
        // soft keys.
        if (y > (this.getHeight() - 32)) {
            if (this.leftText != null && x < (8 + TextUtils.font.stringWidth(this.leftText))) {
                this.keyCode = -6;
            } else if (this.rightText != null && x > (this.getWidth() - TextUtils.font.stringWidth(this.rightText) - 8)) {
                this.keyCode = -7;
            }
        }
    }

    protected final synchronized void keyPressed(int keyCode) {
        this.keyCode = keyCode;
    }

    private void loadState() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("rms_sendwer", true);
            RecordEnumeration records = store.enumerateRecords(null, null, true);
            while (records.hasNextElement()) {
                byte[] record = store.getRecord(records.nextRecordId());
                DataInputStream din = new DataInputStream(new ByteArrayInputStream(record));
                // Only the first record whose first byte equals recordType is read; the field
                // order must match the writer in runLoop exactly.
                if (record != null && record.length > 0 && record[0] == this.recordType) {
                    // Skips the type byte already checked through record[0].
                    din.readByte();
                    this.completedCount = din.readByte();
                    this.sentCount = din.readByte();
                    this.messageCount = din.readInt();
                    this.unitPrice = din.readInt();
                    this.notice = din.readUTF();
                    // A non-zero flag byte means the free number and its text follow.
                    if (din.readByte() != 0) {
                        this.freeNumber = din.readUTF();
                        this.freeText = din.readUTF();
                    }
                    this.number = din.readUTF();
                    this.text = din.readUTF();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void fetchProvisioningInfo() {
        // 已有进度且数据完整时沿用已保存的信息
        if (this.sentCount != 0 && this.number != null) {
            this.totalCount = this.messageCount;
            if (this.freeNumber != null) {
                ++this.totalCount;
            }
            return;
        }
        // Queries with the price as text, for example "6"; the returned ProductInfo getters are
        // mapped onto the message count, unit price, notice, optional free number and text, and
        // the paid number and text.
        ProductInfo info = Cell.query("104", "002", null, null, this.price + "");
        this.messageCount = info.getVersionCode();
        this.unitPrice = info.getBuildNumber();
        this.notice = info.getCopyright();
        this.freeNumber = info.getAppName();
        this.freeText = info.getVendor();
        this.number = info.getVersionName();
        this.text = info.getHomepage();
        // For example, 2 paid messages plus a free number give a totalCount of 3.
        this.totalCount = this.messageCount;
        if (this.freeNumber != null) {
            ++this.totalCount;
        }
    }

    private void buildInfoText() {
        String intro = "点击“点播”," + this.title + "。";
        // For example, messageCount 2, unitPrice 2, a free number and sentCount 1 give a total of
        // 4 and a remaining count of 3 - 1 = 2.
        String detail = intro + "需发送" + (this.freeNumber == null ? "" : "1条免费短信和") + this.messageCount + "条收费短信" + this.unitPrice + "元/条,合计" + this.messageCount * this.unitPrice + "元(不含通信费)，客服电话：0000-00000000。" + this.notice + "您已经发送" + this.sentCount + "条短信,还需发送" + (this.totalCount - this.sentCount) + "条短信。" + (this.freeNumber == null ? "" : "第一条免费短信是用来接收免费游戏信息。");
        // Wrapped 9 px inside each edge, matching the x used in paint.
        this.list = TextUtils.wrapText(detail, this.getWidth() - 18);
    }

    private void setSoftKeys(String left, String right) {
        this.leftText = left;
        this.rightText = right;
    }

    private void runLoop() {
        while (true) {
            this.repaint();
            this.serviceRepaints();
            // Only the last key press since the previous tick is seen; it is cleared so it is
            // handled only once, in one step with the read so that no key is lost between them.
            synchronized (this) {
                this.pressedKey = this.keyCode;
                this.keyCode = 0;
            }
            switch (this.state) {
                case 0:
                    // The right soft key and the two other back codes leave without sending;
                    // finished is always false in state 0, so runActivation then returns false.
                    if (this.pressedKey == -7 || this.pressedKey == -22 || this.pressedKey == 22) {
                        return;
                    }
                    if (this.pressedKey == -6 || this.pressedKey == -21 || this.pressedKey == 21) {
                        try {
                            // The free message goes first, and only while nothing has been sent
                            // yet; every later press sends the paid message.
                            if (this.sentCount == 0 && this.freeNumber != null) {
                                sendSms(this.freeNumber, this.freeText);
                            } else if (this.sentCount < this.totalCount) {
                                sendSms(this.number, this.text);
                            }

                            // Reached only when sendSms returned normally; an exception jumps to
                            // the outer catch, so a failed send is neither counted nor saved.
                            ++this.sentCount;
                            // With a totalCount of 3, the third successful send resets sentCount
                            // to 0 and counts one completed activation.
                            if (this.sentCount >= this.totalCount) {
                                this.sentCount = 0;
                                ++this.completedCount;
                                this.finished = true;
                            }

                            // 保存进度
                            byte[] data;
                            ByteArrayOutputStream bout = new ByteArrayOutputStream();
                            DataOutputStream out = new DataOutputStream(bout);
                            try {
                                // Uses the same field order that loadState reads; the flag byte
                                // tells the reader whether the free pair is present.
                                out.writeByte(this.recordType);
                                out.writeByte(this.completedCount);
                                out.writeByte(this.sentCount);
                                out.writeInt(this.messageCount);
                                out.writeInt(this.unitPrice);
                                out.writeUTF(this.notice);
                                if (this.freeNumber == null) {
                                    out.writeByte(0);
                                } else {
                                    out.writeByte(1);
                                    out.writeUTF(this.freeNumber);
                                    out.writeUTF(this.freeText);
                                }
                                out.writeUTF(this.number);
                                out.writeUTF(this.text);
                                out.flush();
                                data = bout.toByteArray();
                            } catch (Exception e) {
                                e.printStackTrace();
                                data = new byte[0];
                            }

                            RecordStore store = null;
                            try {
                                store = RecordStore.openRecordStore("rms_sendwer", true);
                                RecordEnumeration records = store.enumerateRecords(null, null, true);
                                boolean replaced = false;
                                // Overwrites the first record of this type, so the store keeps one
                                // progress record per type and adds one only when none exists.
                                while (records.hasNextElement()) {
                                    int index = records.nextRecordId();
                                    byte[] buf = store.getRecord(index);
                                    if (buf == null || buf.length <= 0 || buf[0] != this.recordType) {
                                        continue;
                                    }
                                    store.setRecord(index, data, 0, data.length);
                                    replaced = true;
                                    break;
                                }
                                if (!replaced) {
                                    store.addRecord(data, 0, data.length);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                if (store != null) {
                                    try {
                                        store.closeRecordStore();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }

                            // Rebuilds the text so the sent and remaining counts reflect this
                            // press.
                            this.buildInfoText();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (this.pressedKey == 50 || this.pressedKey == -1) {
                        if (this.list != null && this.offset > 0) {
                            --this.offset;
                        }
                    } else if ((this.pressedKey == 56 || this.pressedKey == -2) && this.list != null && this.offset + 1 + this.visibleLines <= this.list.size()) {
                        ++this.offset;
                    }

                    // Switches to the success screen in the same tick as the final send, and
                    // resets the scroll position because the new text is short.
                    if (this.finished) {
                        this.list = TextUtils.wrapText("点播成功，请继续游戏。", this.getWidth() - 18);
                        this.setSoftKeys("继续游戏", null);
                        this.state = 1;
                        this.offset = 0;
                        this.repaint();
                    }
                    break;
                case 1:
                    // Only the left soft-key codes leave; finished is true here, so runActivation
                    // returns true.
                    if (this.pressedKey == -6 || this.pressedKey == -21 || this.pressedKey == 21) {
                        return;
                    }
                    break;
            }
            try {
                // About ten ticks per second; a key pressed twice within one tick is seen once.
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    // 发送短信
    private static void sendSms(String number, String text) throws IOException {
        // Opens an SMS connection to the number, sends the text as one text message and closes the
        // connection; an IOException reaches the caller, which then skips the progress update.
        MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
        TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
        message.setPayloadText(text);
        connection.send(message);
        connection.close();
    }
}
