package com;

/**
 * A square of PathFinder's search: its cost from the start, the estimate to the end, their total,
 * and the square it was reached from.
 */
final class PathNode {
    int x, y;
    int cost, estimate, total;
    PathNode parent;

    PathNode(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
