/*
 * Holds one X.509 certificate's subject, serial number, issuer subject and validity start and end
 * as strings, beside the certificate object itself. Each setter only stores its argument, so
 * nothing here keeps the string fields matching the stored certificate.
 */
package com.quatetix.svs.bean;

import java.security.cert.X509Certificate;

public class GenericCertificate {
      private String   subject;
      private String   ser_number;
      private String   issuer_subject;
      /**
       * Validity bounds are plain strings, so no date format and no start-before-end order is
       * checked here.
       */
      private String   start_time;
      private String   end_time;
      private X509Certificate cert;

      public String getSubject(){
        return this.subject;
      }
      
      public void setSubject(String subject){
          this.subject=subject;
      }
      public String getSer_number(){
        return this.ser_number;
      }
      
      public void setSer_number(String ser_number){
          this.ser_number=ser_number;
      }
      public String getIssuer_subject(){
          return this.issuer_subject;
      }
      
      public void setIssuer_subject(String issuer_subject){
          this.issuer_subject=issuer_subject;
      }
      public String getStart_time() {
          return this.start_time;
      }
      
      public void setStart_time(String start_time){
          this.start_time=start_time;
      }

      public java.lang.String getEnd_time(){
          return this.end_time;
      }
      
      public void setEnd_time(java.lang.String end_time)
      {
        this.end_time=end_time;
      }
  
     public X509Certificate getCert(){
         return this.cert;
     }
      
     public void setCert(X509Certificate cert){
          this.cert=cert;
     }
  

}
