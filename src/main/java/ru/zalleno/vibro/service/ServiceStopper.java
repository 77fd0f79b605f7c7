/*
 * Delayed shutdown step for IncomingCallService: cancel the ramp timer, set the ring volume back,
 * then stop the service, in that order.
 */
package ru.zalleno.vibro.service;

class ServiceStopper implements Runnable {
    final IncomingCallService service;

    ServiceStopper(IncomingCallService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopTimer();
        service.restoreVolume();
        service.stopSelf();
    }
}
