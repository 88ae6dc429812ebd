/*
 * Runs a grid path search over a 10 by 10 board, and stores or reads one byte record in a named
 * RecordStore. findPath reuses the openList and closedList fields on each call: it repeatedly
 * moves the open PathNode with the lowest total to the closed list and scores its four straight
 * neighbours, asking GameScreen.instance.isWalkable about each. The record methods are static and
 * share no state with the search.
 */
package com;

import com.zalneza.GameScreen;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

public class PathFinder {
	private Vector openList;
	private Vector closedList;
	
	
	/**
	 * The canvas argument is neither stored nor read.
	 */
	public PathFinder(GameCanvas c)
	{
		openList = new Vector();
		closedList = new Vector();
	}
	
	
	/**
	 * Arguments come in y, x order. Returns rows of [x, y] from the node beside the end back to
	 * the start, so the end cell is left out. Example: start (0,0), end (2,0), all cells walkable:
	 * (1,0) gets a total of 10+1=11 and (0,1) gets 10+3=13, so (1,0) is expanded next, finds (2,0)
	 * beside it, and the result is {{1,0},{0,0}}. Returns null on negative input, when no route
	 * exists, or when an exception is thrown.
	 */
	public final int[][] findPath(int startY, int startX, int endY, int endX)
	{
		//Check for errors
		if(startX<0 || startY<0 || endX<0 || endY<0)
		{
			return null;
		}

		//Prepare vectors
		openList.removeAllElements();
		closedList.removeAllElements();

		//Create our first node
		PathNode node = new PathNode(startX, startY);
		node.cost = 0;
		node.estimate = Math.abs(startX-endX)+Math.abs(startY-endY);
		node.total = node.cost+node.estimate;
		// The start is its own parent, and the trace-back loop stops on that.
		node.parent = node;
		openList.addElement(node);

		//Creates array of walkable directions
		//          N   S  E  W
		int[][] dirs ={{0, -1},{0, 1},{1, 0},{-1, 0}};

		try{

			do
			{
				//Search for node on openList with lowest total
				PathNode cheapest = null;
				// The comparison is strict, so on equal totals the earliest node in openList wins.
				int min = Integer.MAX_VALUE;
				for(int i=0;i<openList.size();i++)
				{
					if(min > ((PathNode)openList.elementAt(i)).total)
					{
						cheapest = (PathNode)openList.elementAt(i);
						min = cheapest.total;
					}
				}
				node = cheapest;

				openList.removeElement(node);
				closedList.addElement(node);

				//extend from each possible direction
				for(int d=0;d<dirs.length;d++)
				{
					int xplus = node.x+dirs[d][0];
					int yplus = node.y+dirs[d][1];

					// An end with a coordinate of 10 or more can never match, so the search then
					// runs until openList is empty.
					if(xplus < 0 || yplus < 0 || xplus >= 10 || yplus >= 10) continue; //out of bounds. skip to next direction.

					//Stop searching if we found the end.
					if(xplus==endX && yplus==endY)
					{
						// The end test runs before the walkable test, so the end cell itself need
						// not be walkable.
						Vector px = new Vector();
						Vector py = new Vector();
						while(node.x!=startX || node.y!=startY)
						{
							if(node.parent == node) break;
							px.addElement(new Integer(node.x));
							py.addElement(new Integer(node.y));
							node = node.parent;
						}
						px.addElement(new Integer(startX));
						py.addElement(new Integer(startY));

						//Copy the values into a 2d array
						int[][] path = new int[px.size()][2];
						for(int i=0;i<px.size();i++)
						{
							path[i][0] = ((Integer)px.elementAt(i)).intValue();
							path[i][1] = ((Integer)py.elementAt(i)).intValue();
						}
						return path;
					}

					//Skip cells already visited or not walkable.
					if(isInList(closedList, xplus, yplus) ||
							!GameScreen.instance.isWalkable(xplus, yplus)) continue;

					int cost2 = node.cost+10;//because its straight

					//Check if it is on open list
					PathNode child = findNode(openList, xplus, yplus);
					if(child==null)
					{
						child = new PathNode(xplus, yplus);
						openList.addElement(child);
						child.parent = node;
						child.cost = cost2;
						child.estimate = Math.abs(child.x-endX)+ Math.abs(child.y-endY);
						child.total=cost2+child.estimate;
					}
					else if(cost2<child.cost)
					{
						// A cheaper route to an open node re-parents it; the estimate stays the
						// same because the cell is the same.
						child.parent = node;
						child.cost=cost2;
						child.total=cost2+child.estimate;
					}
				}//for each direction
			}while(!openList.isEmpty());

		}//try

		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null; //no path found

	}
	
	private static boolean isInList(Vector list, int x, int y)
	{
		for(int i=0;i<list.size();i++)
		{
			PathNode node = (PathNode)list.elementAt(i);
			if(node.x ==x && node.y ==y) return true;
		}

		return false;
	}

	private static PathNode findNode(Vector list, int x, int y)
	{
		for(int i=0;i<list.size();i++)
		{
			PathNode node = (PathNode)list.elementAt(i);
			if(node.x ==x && node.y ==y) return node;
		}

		return null;
	}
	
	public PathFinder() {
		this(null);
	}

	/**
	 * Replaces record 1 when the store already has records, and adds it otherwise. The finally
	 * block closes the store on both paths. A null array throws inside the try, so the method
	 * returns false.
	 */
	public static boolean saveRecord(String storeName, byte[] data) {
		RecordStore  reStore = null;
		try {
			
			reStore = RecordStore.openRecordStore(storeName, true);
			
			int numRec = reStore.getNumRecords();
			if(numRec > 0){
				reStore.setRecord(1, data, 0, data.length);
			}else{
				reStore.addRecord(data, 0, data.length);
			}
		
			return true;
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			// A failed write closes the store too.
			if (reStore != null) {
				try {
					reStore.closeRecordStore();
				} catch (Exception ignored) {
				}
			}
		}
		return false;
	}

	/**
	 * Opens the store, creating it if it is missing, and returns record 1, or null when the store
	 * is empty or any call throws.
	 */
	public static byte[] loadRecord(String storeName) {

		byte[] data = null;
		try {
			RecordStore reStore = RecordStore.openRecordStore(storeName, true);
			int numRec = reStore.getNumRecords();
			if (numRec > 0) {
				data =  reStore.getRecord(1);
			}
			reStore.closeRecordStore();
		} catch (Exception e) {
		
		}
		return data;
	}

	
}
