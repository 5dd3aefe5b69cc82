/*
 * Declares HTTP status codes as implicitly static final int constants, named by single letters in
 * ascending order of value from 100 up to 507.
 */
package com.cocos.loopj.android.http;

/**
 * HTTP status codes.
 */
public interface HttpStatus {
    public int a = 100;

    public int b = 101;

    public int c = 102;

    public int d = 200;

    public int e = 201;

    public int f = 202;

    public int g = 203;

    public int h = 204;

    public int i = 205;

    public int j = 206;

    public int k = 207;

    public int l = 300;

    public int m = 301;

    public int n = 302;

    public int o = 303;

    public int p = 304;

    public int q = 305;

    /**
     * The values are not contiguous: 306 has no constant, so 307 follows 305, and 418, 421 and 506
     * have none either.
     */
    public int r = 307;

    public int s = 400;

    public int t = 401;

    public int u = 402;

    public int v = 403;

    public int w = 404;

    public int x = 405;

    public int y = 406;

    public int z = 407;

    public int A = 408;

    public int B = 409;

    public int C = 410;

    public int D = 411;

    public int E = 412;

    public int F = 413;

    public int G = 414;

    public int H = 415;

    public int I = 416;

    public int J = 417;

    public int K = 419;

    public int L = 420;

    public int M = 422;

    public int N = 423;

    public int O = 424;

    public int P = 500;

    public int Q = 501;

    public int R = 502;

    public int S = 503;

    public int T = 504;

    public int U = 505;

    public int V = 507;

}
