// Stand-in for the licensing library's callback: a(code) allow, b(code) don't allow,
// c(code) application error.
package com.google.android.a.a;

public interface m {
    void a(int code);

    void b(int code);

    void c(int code);
}
