// Stand-in for the Hisense hotel TV SDK (com.hisense.hotel): ready callback of HotelSystemManager.
package com.hisense.hotel;

public interface IServicesReadyListener {
    void allServicesReady();
}
