package com.baidu.location.c;

class r extends Thread {
  final q.a request;

  r(q.a request) {
    super();
    this.request = request;
  }

  @Override
  public void run() {
    super.run();
    q.access$5300(request.h, this.request.g);
  }
}
