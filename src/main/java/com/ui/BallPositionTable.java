/*
 * Reads the resource /map/ballPos.txt byte by byte, splits it into lines and stores the x,y pair
 * listed for one ball number in a 50-int array with two slots per ball. The same array is kept
 * across calls and returned each time, so repeated calls for different balls collect every
 * position loaded so far.
 */
package com.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BallPositionTable {
    private int ballX;
    private int ballY;
    private int[] ballPositions = new int[50];

    /**
     * Ball n's x goes to index 2(n-1) and its y to 2(n-1)+1, so ball 3 fills slots 4 and 5; with
     * 50 slots, n must be between 1 and 25.
     */
    public final int[] loadBallPositions(int ballNumber) {
        InputStream inputStream = this.getClass().getResourceAsStream("/map/ballPos.txt");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            int theChar;
            while ((theChar = inputStream.read()) != -1) {
                if (theChar != 10 && theChar != 13) {
                    outputStream.write(theChar);
                    continue;
                }

                // A line is parsed only when a CR or LF byte follows it. Blank lines and the
                // second byte of a CRLF pair leave the buffer empty and are skipped.
                if (outputStream.size() > 0) {
                    // each line reads "<number> <x>,<y>"
                    String content = new String(outputStream.toByteArray(), "UTF-8");
                    String[] fields = GraphicsUtil.splitOnce(content, " ");
                    // Matching is on text, so a line starting "03" does not match ball 3.
                    if (String.valueOf(ballNumber).equals(fields[0])) {
                        String[] xy = GraphicsUtil.splitOnce(fields[1], ",");
                        this.ballX = Integer.parseInt(xy[0]);
                        this.ballY = Integer.parseInt(xy[1]);
                        this.ballPositions[ballNumber - 1 << 1] = this.ballX;
                        this.ballPositions[((ballNumber - 1) << 1) + 1] = this.ballY;
                    }
                    outputStream.reset();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return this.ballPositions;
    }
}
