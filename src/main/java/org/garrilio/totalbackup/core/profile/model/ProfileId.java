/*
 * Wraps one profile id string, with equality and hashing based only on that string.
 */
package org.garrilio.totalbackup.core.profile.model;

/**
 * Model to store profile id.
 *
 */
public class ProfileId {

   private String value;

   /**
    * @return profile id
    */
   public String getValue() {
      return value;
   }

   /**
    * @param value set profile id
    */
   public void setValue(String value) {
      this.value = value;
   }

   /* (non-Javadoc)
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // A null value hashes to 31; otherwise the result is 31 plus the string's hash, for example
      // "a" (97) gives 128.
      result = prime * result + ( ( value == null ) ? 0 : value.hashCode() );
      return result;
   }

   /* (non-Javadoc)
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals( Object obj ) {
      if ( this == obj ) {
         return true;
      }
      if ( obj == null ) {
         return false;
      }
      // The exact class check keeps subclasses unequal to ProfileId.
      if ( getClass() != obj.getClass() ) {
         return false;
      }
      ProfileId other = (ProfileId) obj;
      // Two null values count as equal.
      if ( value == null ) {
         if ( other.value != null ) {
            return false;
         }
      } else if ( !value.equals( other.value ) ) {
         return false;
      }
      return true;
   }

}
