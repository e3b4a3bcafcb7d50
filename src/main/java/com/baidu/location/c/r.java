package com.baidu.location.c;

class r extends Thread {
  final q.a a_4;

  r(q.a request) {
    super();
    this.a_4 = request;
  }

  @Override
  public void run() {
    super.run();
    q.access$5300(a_4.h, this.a_4.g);
  }
}
