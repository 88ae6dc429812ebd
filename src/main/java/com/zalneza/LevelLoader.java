/*
 * Parses level description text resources into fields that callers read through the getters. Both
 * loaders read a resource byte by byte, buffer each line until a CR or LF, decode it as UTF-8 and
 * split it once at the first space into a key and a value. One instance can be reused, and a key
 * absent from a later file leaves the earlier value in place.
 */
package com.zalneza;

import com.ui.GraphicsUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility that loads level definitions from the game's text files.
 * Provides accessors for level name, target score, ball counts, etc.
 */
public final class LevelLoader {
	// 关卡名
	private String levelName;
	// 目标分数
	private int targetScore;
	// 限时秒数
	private int seconds;
	// 每次随机生成的大球数
	private int randomBigCount;
	// 每次随机生成的小球数
	private int randomSmallCount;
	// 特殊球的索引
	private int[] specBallIds;
	// 特殊球队列
	private int[] specBallQueue;
	// 通过关卡的标准
	private String clearInfo;

	// 关卡通关说明
	private String spInfo;
	
	/**
	 * Loads a level text file and populates the loader fields.
	 * @param level the level index
	 */
	public final void loadLevel(int level) {
		InputStream is = getClass().getResourceAsStream("/map/game_" + level + ".txt");
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		try {
			int data = 0;
			while (true) {
				data = is.read();
				if (data != -1) {
					// Bytes 10 and 13 end a line; an empty buffer is skipped, so a CR LF pair or a
					// blank line is not parsed twice. Text after the last line break is never
					// parsed, because end of stream breaks out without handling the buffer.
					if (data == 10 || data == 13) {
						// 该行读取完毕
						if (bas.size() > 0) {
							// 已读取
							String line = new String(bas.toByteArray(), "UTF-8");
							// The whole line is decoded at once, so multibyte UTF-8 characters
							// stay intact even though bytes arrive one at a time.
							String[] properties = GraphicsUtil.splitOnce(line, " ");
							// Unknown keys are ignored and a repeated key keeps its last value; a
							// non-numeric value for a numeric key throws NumberFormatException,
							// which the IOException catch does not handle.
							if ("level".equals(properties[0])) {
								// 关卡名
								levelName = properties[1];
							} else if ("getScore".equals(properties[0])) {
								// 目标分数
								targetScore = Integer.parseInt(properties[1]);
							} else if ("point".equals(properties[0])) {
								// 限时秒数
								seconds = Integer.parseInt(properties[1]);
							} else if ("randomBig".equals(properties[0])) {
								// 每次随机生成的大球数
								randomBigCount = Integer.parseInt(properties[1]);
							} else if ("randomSmall".equals(properties[0])) {
								// 每次随机生成的小球数
								randomSmallCount = Integer.parseInt(properties[1]);
							} else if ("specBall".equals(properties[0])) {
								// 特殊球的索引
								specBallIds = GraphicsUtil.parseIntList(properties[1], ",");
							} else if ("clear".equals(properties[0])) {
								// 通关限制
								clearInfo = properties[1];
							} else if ("spInfo".equals(properties[0])) {
								// 关卡通关说明
								spInfo = properties[1];
							}
							bas.reset();
						}
					} else {
						bas.write(data);
					}
				} else {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 读取 specBallQ.txt 中以 lvl 开头的行，作为特殊球队列
	 * @param lvl 行首的索引
	 */
	public final void loadSpecBallQueue(int lvl) {
		InputStream is = getClass().getResourceAsStream("/map/specBallQ.txt");
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		try {
			int data = 0;
			while (true) {
				data = is.read();
				if (data != -1) {
					if (data == 10 || data == 13) {
						// 该行读取完毕
						if (bas.size() > 0) {
							// 已读取
							String line = new String(bas.toByteArray(), "UTF-8");
							String[] properties = GraphicsUtil.splitOnce(line, " ");
							// Matches the first token against lvl in decimal, e.g. lvl 2 matches a
							// line starting "2 "; a later matching line overwrites an earlier one,
							// and no match leaves specBallQueue as it was, null before any match.
							if (String.valueOf(lvl).equals(properties[0])) {
								// 特殊球队列
								specBallQueue = GraphicsUtil.parseIntList(properties[1], ",");
							}
							bas.reset();
						}
					} else {
						bas.write(data);
					}
				} else {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public final String getLevelName() {
		return levelName;
	}

	public final int getTargetScore() {
		return targetScore;
	}

	public final String getSpInfo() {
		return spInfo;
	}

	public final int getSeconds() {
		return seconds;
	}

	public final int getRandomBigCount() {
		return randomBigCount;
	}

	public final String getClearInfo() {
		return clearInfo;
	}

	public final int getRandomSmallCount() {
		return randomSmallCount;
	}

	public final int[] getSpecBallIds() {
		return specBallIds;
	}

	/**
	 * Returns the array itself rather than a copy, so callers share it with this loader.
	 */
	public final int[] getSpecBallQueue() {
		return specBallQueue;
	}
}
