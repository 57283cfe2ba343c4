package io.github.dorravik.mapscribble.model;

/**
 * ワールド座標上の点。図形の構造は x/z のみを持ち、y は持たない。
 */
public record MapPoint(double x, double z) {}
